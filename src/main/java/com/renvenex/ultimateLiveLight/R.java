package com.renvenex.ultimateLiveLight;

public final class R {
    public static final class array {
        public static final int entries_buttonClickPref=0x7f080000;
        public static final int entryvalues_buttonClickPref=0x7f080001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int height=0x7f070000;
    }
    public static final class drawable {
        public static final int app_phone_torch_on=0x7f020000;
        public static final int brightness_icon=0x7f020001;
        public static final int colorbuttonborder=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int icon_small=0x7f020005;
        public static final int icon_smalllight=0x7f020006;
        public static final int icon_smalltest=0x7f020007;
        public static final int liveview=0x7f020008;
        public static final int myshape=0x7f020009;
        public static final int phone_not_on=0x7f02000a;
        public static final int phonelighton=0x7f02000b;
        public static final int phonescreenimage=0x7f02000c;
        public static final int phonetorchon=0x7f02000d;
        public static final int phonetorchscreenon=0x7f02000e;
        public static final int screen=0x7f02000f;
        public static final int ultimatesingle=0x7f020010;
        public static final int widget_liveview_disabled=0x7f020011;
        public static final int widget_liveview_off=0x7f020012;
        public static final int widget_liveview_on=0x7f020013;
        public static final int widget_phone_torch_off=0x7f020014;
        public static final int widget_phone_torch_on=0x7f020015;
        public static final int widget_ultimate_liveview_disabled=0x7f020016;
        public static final int widget_ultimate_off=0x7f020017;
        public static final int widget_ultimate_off_no_liveview=0x7f020018;
    }
    public static final class id {
        public static final int alarmLayout=0x7f0a0000;
        public static final int blueButton=0x7f0a0009;
        public static final int brightness=0x7f0a000f;
        public static final int colorLayout=0x7f0a0006;
        public static final int cyanButton=0x7f0a000d;
        public static final int grayButton=0x7f0a000b;
        public static final int greenButton=0x7f0a000a;
        public static final int image=0x7f0a000e;
        public static final int imageView1=0x7f0a0011;
        public static final int imageView2=0x7f0a0012;
        public static final int imageView3=0x7f0a0013;
        public static final int imageView4=0x7f0a0014;
        public static final int layout=0x7f0a0010;
        public static final int lightOff=0x7f0a0001;
        public static final int mainAdLayout=0x7f0a0004;
        public static final int mainmenu=0x7f0a0003;
        public static final int phoneLight=0x7f0a0005;
        public static final int redButton=0x7f0a0008;
        public static final int ultimateWidgetSingle=0x7f0a0016;
        public static final int ultimateWidgetSingleLayout=0x7f0a0015;
        public static final int webv=0x7f0a0002;
        public static final int whiteButton=0x7f0a0007;
        public static final int yellowButton=0x7f0a000c;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f090000;
    }
    public static final class layout {
        public static final int alarm=0x7f030000;
        public static final int auth_dialog=0x7f030001;
        public static final int main=0x7f030002;
        public static final int phonelight=0x7f030003;
        public static final int widget_layout=0x7f030004;
        public static final int widget_layout_no_liveview=0x7f030005;
        public static final int widget_layout_phonescreen=0x7f030006;
        public static final int widget_layout_torch=0x7f030007;
        public static final int widget_layout_ultimate_single=0x7f030008;
        public static final int widget_layout_ultimate_single_noliveview=0x7f030009;
    }
    public static final class string {
        public static final int activity_name=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int application_description=0x7f05000b;
        public static final int configuration_text=0x7f050005;
        public static final int extension_name=0x7f050004;
        public static final int intent_preferences=0x7f050009;
        public static final int intent_service=0x7f05000a;
        public static final int launcher_name=0x7f050001;
        public static final int pluginname=0x7f050008;
        public static final int preference_activity_title=0x7f050003;
        public static final int preference_option_read_me=0x7f050006;
        public static final int preference_option_read_me_txt=0x7f050007;
        public static final int torchLight=0x7f05000c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
    public static final class xml {
        public static final int config=0x7f040000;
        public static final int preferences=0x7f040001;
        public static final int ultimatewidgetnoliveviewinfo=0x7f040002;
        public static final int ultimatewidgetphonescreen=0x7f040003;
        public static final int ultimatewidgettorch=0x7f040004;
        public static final int widget_info=0x7f040005;
    }
}
