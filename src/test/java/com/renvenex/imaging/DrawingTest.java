/*
 * Draws page layouts, images and clocks onto bitmaps and canvases, then reads back what was drawn
 * from Robolectric's shadows: text events give strings, positions and paints, and descriptions
 * give where each bitmap was placed. template builds one shared page: a header with text and a
 * clock, a text row, a plain row, an image, a grid of four image files written to a temporary
 * folder, and a footer with a button and a text field. The clock checks compare drawn text with
 * timeFuncs' current time, so a minute turning over between the draw and the read would make them
 * differ.
 */
package com.renvenex.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvenex.imaging.customLayout.Image;
import com.renvenex.imaging.customLayout.SinglePageLayout;
import com.renvenex.imaging.customLayout.Template.TemplateView;
import com.renvenex.util.timeFuncs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * L3: pages, templates, images and clocks drawn (Robolectric's legacy graphics record what is
 * drawn rather than paint it).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final imageConversions conversions = new imageConversions();
    /**
     * A blank 40x20 bitmap, 2:1, encoded as a string; it is the image in most drawings and its
     * size drives the expected placements.
     */
    private final String icon = conversions.BitMapToString(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
    /**
     * Filled by template with the grid's file paths; the first test checks that each one appears
     * in the drawn description.
     */
    private final ArrayList<String> images = new ArrayList<String>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<String> textsOn(Canvas canvas) {
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<String>();
        // Collects the drawn strings in the order they were drawn.
        for (int x = 0; x < shadow.getTextHistoryCount(); x++) {
            texts.add(shadow.getDrawnTextEvent(x).text);
        }
        return texts;
    }

    private void template(SinglePageLayout page) throws Exception {
        TemplateView template = page.addTemplate("main");
        // The second size of each row is its height as a percent of the page: 10 of 480 gives the
        // 48-pixel header behind the first test's offsets.
        template.addHeader(100, 10).addleftCellFullText("Inbox", 60, 80);
        template.headerRow.addClock("right", "middle", 30, 80);
        template.addMainContentText(90, 20);
        template.addMainContentRowPlain("first row", 100, 10, 10);
        // Fitted into its 320x96 row, the 40x20 icon scales by the smaller of 8 and 4.8 to 192x96
        // and is centred at x 64; three rows above (48+96+48) put it at y 192.
        template.addMainContentImage(context, icon, 100, 20, false);
        for (int x = 0; x < 4; x++) {
            // The grid loads its images by path, so four real PNG files are written.
            File file = folder.newFile("wall" + x + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(file.getPath());
        }
        template.addMainContentGridCellwImageWallandText("grid", images, 100, 10, 0);
        template.addFooter(100, 10)
                .addButtonImage("ok", icon, 80, 80, Color.BLUE)
                .addTextField("hint", "Press ok to go on", 100, 100, Color.BLACK, Color.WHITE, "center", "middle", true);
    }

    @Test
    public void pageWithTemplatePopupAndModal() throws Exception {
        SinglePageLayout page = new SinglePageLayout(new Rect(0, 0, 320, 480), context);
        template(page);
        page.addPopup("popup", 50, 20, 0, 0, "center", "middle");
        page.addModalTemplate("modal", 60, 30, 0, 0, "center", "middle");

        Bitmap drawn = page.getBitmap();
        assertEquals(320, drawn.getWidth());
        assertEquals(480, drawn.getHeight());
        String description = shadowOf(drawn).getDescription();
        // Rows stack down: header 48, text 96, plain row 48, then the 2:1 image fitted to 320x96.
        assertTrue(description, description.contains("for 3288 bytes at (64,192) with height=96 and width=192"));
        for (String image : images) {
            assertTrue(description, description.contains("file:" + image));
        }
    }

    @Test
    public void templateTextsHeaderClockAndFooterOnThePassedCanvas() throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.RGB_565));
        // With a Canvas passed in, the page draws onto it, so its text history can be read after
        // getBitmap.
        SinglePageLayout page = new SinglePageLayout(canvas, new Rect(0, 0, 320, 480), context);
        template(page);
        page.getBitmap();
        List<String> texts = textsOn(canvas);
        // The expected clock text is the current time as h:mm.
        String time = new timeFuncs().getCurrentTime("h:mm");
        for (String text : new String[]{"Inbox", time, "Content", "first row", "Press ok to go on"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
    }

    @Test
    public void imageFillsOrFits() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565));
        // Filling, the 40x20 image scales by the larger of 2.5 and 5 to 200x100, and centring it
        // on a 100-wide rect puts its left edge at -50.
        new Image(context, "fill", icon, new Rect(0, 0, 100, 100), true).drawImage(canvas);
        // Fitting scales by the smaller factor, 2.5, to 100x50; bottom alignment in a rect ending
        // at 200 gives y 150, and the full width leaves x at 0.
        new Image(context, "fit", icon, new Rect(0, 100, 100, 200), false).setResize("Aspect Fit")
                .setAlign("right").setValign("bottom").drawImage(canvas);
        String description = shadowOf(canvas).getDescription();
        // The 2:1 image covers the 100x100 rect, centred.
        assertTrue(description, description.contains("at (-50,0) with height=100 and width=200"));
        assertTrue(description, description.contains("at (0,150) with height=50 and width=100"));
    }

    @Test
    public void clockWithAmPmAndDate() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565));
        new DUClock(new Rect(0, 0, 200, 100)).addAMPM("right", "top", 40).addDate("MM/dd/yyyy", "left", "bottom")
                .setAlign("center").drawClock(canvas);
        timeFuncs time = new timeFuncs();
        // Three texts are drawn in this order: the time, then AM/PM, then the date.
        assertEquals(List.of(time.getCurrentTime("h:mm"), time.getAmPm(), time.getCurrentTime("MM/dd/yyyy")), textsOn(canvas));
        // The time's size is what getFontSizeFromRect gives for the whole 200x100 rect, with 8 as
        // the smallest size.
        int fitted = conversions.getFontSizeFromRect(time.getCurrentTime("h:mm"), 8, new Rect(0, 0, 200, 100), 0, new Paint(), false);
        assertEquals(fitted, shadowOf(canvas).getDrawnTextEvent(0).paint.getTextSize(), 0);

        Canvas leftAndTop = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565));
        new DUClock(new Rect(0, 0, 200, 100)).addAMPM("left", "top", 40).addDate("MM/dd/yyyy", "left", "top")
                .setAlign("center").setDropShadow(2, 5, 1, 1, Color.GRAY).drawClock(leftAndTop);
        ShadowCanvas.TextHistoryEvent clockTime = shadowOf(leftAndTop).getDrawnTextEvent(0);
        ShadowCanvas.TextHistoryEvent amPm = shadowOf(leftAndTop).getDrawnTextEvent(1);
        ShadowCanvas.TextHistoryEvent date = shadowOf(leftAndTop).getDrawnTextEvent(2);
        // The first argument of setDropShadow shows up as the stroke width of the time's paint.
        assertEquals(2, clockTime.paint.getStrokeWidth(), 0);
        // AM/PM on the left lands between the rect's edge and the time, and the left-aligned date
        // shares the time's x.
        assertTrue(amPm.x + " before " + clockTime.x, amPm.x > 0 && amPm.x < clockTime.x);
        assertEquals(clockTime.x, date.x, 0);

        Canvas padded = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565));
        // The padded clock must draw its time at the same place and size as an unpadded clock in
        // (10,0,200,60), 10 in from the left and 40 up from the bottom.
        new DUClock(new Rect(0, 0, 200, 100)).setTextPadding(10, 0, 10, 40).drawClock(padded);
        Canvas inner = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565));
        new DUClock(new Rect(10, 0, 200, 60)).drawClock(inner);
        ShadowCanvas.TextHistoryEvent inPadding = shadowOf(padded).getDrawnTextEvent(0);
        ShadowCanvas.TextHistoryEvent inInner = shadowOf(inner).getDrawnTextEvent(0);
        assertEquals(List.of(inInner.x, inInner.y, inInner.paint.getTextSize()), List.of(inPadding.x, inPadding.y, inPadding.paint.getTextSize()));
    }

    @Test
    public void conversions() {
        Rect parent = new Rect(0, 0, 200, 100);
        // 50 percent of 200x100 is 100x50; centred, that gives (50,25,150,75).
        assertEquals(new Rect(50, 25, 150, 75), conversions.getDisplayRect(parent, 50, 50, 0, 0, "center", "middle"));
        // The offsets are percents too: 5 of 200 and 10 of 100 are both 10, so the rect sits 10 in
        // from the right and bottom edges.
        assertEquals(new Rect(90, 40, 190, 90), conversions.getDisplayRect(parent, 50, 50, 5, 10, "right", "bottom"));
        assertEquals(new Rect(10, 10, 110, 60), conversions.getDisplayRect(parent, 50, 50, 5, 10, "left", "top"));

        Paint paint = new Paint();
        // The size found lies above the smallest size, 8, and no higher than the rect's height of
        // 30.
        int size = conversions.getFontSizeFromRect("1234", 8, new Rect(0, 0, 400, 30), 0, paint, false);
        assertTrue(size > 8 && size <= 30);
        // Text that cannot fit at any size gets the smallest size, 8.
        assertEquals(8, (int) conversions.getFontSizeFromRect("far too long for this", 8, new Rect(0, 0, 4, 30), 0, paint, false));
        // With wrapping on, the size stays below the rect's height of 40.
        assertTrue(conversions.getFontSizeFromRect("wraps onto lines", 8, new Rect(0, 0, 10, 40), 0, paint, true) < 40);

        // Decoding the encoded icon gives back its 40x20 size.
        Bitmap back = new canvasItems().getBMPFromString(context, icon);
        assertEquals(40, back.getWidth());
        assertEquals(20, back.getHeight());
        // A string that does not decode gives null.
        assertEquals(null, new canvasItems().getBMPFromString(context, "not base64 !"));
    }
}
