/*
 * Drives NotificationFuncs, alarmManagerFuncs, audioFuncs and hardwareFuncs against Robolectric's
 * notification, alarm, audio, vibrator and Bluetooth services. Each test makes the calls and then
 * reads back through the shadows what the calls left in those services. The tests share only the
 * application context, and each one starts from a fresh Robolectric environment.
 */
package com.renvenex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.os.Vibrator;

import com.renvenex.ultimateLiveLight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * L6 notifications, L7 alarms, L8 audio, L9 vibration and Bluetooth, the device's hardware being
 * Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFuncsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationsPostedAndCancelled() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationFuncs notifications = new NotificationFuncs();
        // An empty intent with flags 0 is enough here, since it only serves as the notification's
        // target.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(), 0);

        // The first post for id 1 through the long overload is expected to be ongoing, carry
        // exactly one action and set the LED to red.
        notifications.setNotification(context, 1, R.drawable.icon, "Open", "Torch", "on", 500, 500, Color.RED, open, true);
        Notification first = shadowOf(manager).getNotification(1);
        assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(1, first.actions.length);
        assertEquals(Color.RED, first.ledARGB);
        assertEquals("Torch", shadowOf(first).getContentTitle());

        // Posting again for the same id keeps the notification but is expected to drop the action
        // (actions null) while updating the text.
        notifications.setNotification(context, 1, R.drawable.icon, "Open", "Torch", "still on", 500, 500, Color.RED, open, true);
        Notification again = shadowOf(manager).getNotification(1);
        assertNull(again.actions);
        assertEquals("still on", shadowOf(again).getContentText());

        // The short overload is expected to post a plain notification that is not ongoing.
        notifications.setNotification(context, 2, R.drawable.icon, "Open", "Plain", "text");
        assertEquals(0, shadowOf(manager).getNotification(2).flags & Notification.FLAG_ONGOING_EVENT);

        // Once id 1 is cancelled, a new post carries its action again, so cancelling resets
        // whatever marks an id as already posted; null LED values are accepted.
        notifications.cancelNotification(context, 1);
        assertNull(shadowOf(manager).getNotification(1));
        notifications.setNotification(context, 1, R.drawable.icon, "Open", "Torch", "on", null, null, null, open, false);
        assertEquals(1, shadowOf(manager).getNotification(1).actions.length);
    }

    @Test
    public void repeatingAlarmsSetAndCancelled() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        alarmManagerFuncs funcs = new alarmManagerFuncs();

        // The clock is moved off zero so that the expected trigger differs from the interval;
        // after an hour it is 3,600,000 + 1,800,000 = 5,400,000 ms of elapsed realtime.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // With 0L, the alarm is expected to fire half an hour after the current elapsed realtime
        // and repeat every half hour.
        funcs.setAlarm(1, context, 0L, com.renvenex.plugins.MyWidgetProvider.class);
        ShadowAlarmManager.ScheduledAlarm halfHourly = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR, halfHourly.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, halfHourly.getIntervalMs());

        funcs.setAlarm(2, context, 5000L, 60000L, com.renvenex.plugins.ultimateWidgetSingle.class);
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Cancelling an id that was never set leaves both alarms; cancelling id 2 removes only
        // that one, so each id maps to its own pending intent.
        funcs.cancelAlarm(9, context);
        assertEquals(2, alarms.getScheduledAlarms().size());
        funcs.cancelAlarm(2, context);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarms.getScheduledAlarms().get(0).getIntervalMs());
    }

    @Test
    public void muteUnmuteAndMediaVolume() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioFuncs funcs = new audioFuncs();
        // muteAll is expected to silence the ringer and mute the music stream, and unMuteAll to
        // restore normal ringing and leave the alarm stream unmuted.
        funcs.muteAll(context);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        funcs.unMuteAll(context);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_ALARM));
        // The 5 comes back unchanged, so the argument is used as the stream's volume index and is
        // not scaled.
        funcs.setMediaVolume(context, 5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void vibrationPatternsAndStop() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        hardwareFuncs hardware = new hardwareFuncs();
        hardware.vibrateShort(context);
        // Vibrator patterns alternate wait and on times: {0, 100} is one 100 ms pulse at once, and
        // {0, 500, 0, 500} is two 500 ms pulses.
        assertArrayEquals(new long[]{0, 100}, shadowOf(vibrator).getPattern());
        hardware.vibrateMedium(context);
        assertArrayEquals(new long[]{0, 500, 0, 500}, shadowOf(vibrator).getPattern());
        hardware.startVibrate(context, new long[]{0, 50, 50}, 0);
        // A repeat index of 0 loops the whole pattern until it is cancelled, which is why
        // stopVibrator is checked right after.
        assertEquals(0, shadowOf(vibrator).getRepeat());
        hardware.stopVibrator();
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void bluetoothOffOnAndBondedDevices() {
        // hardwareFuncs takes no context for Bluetooth, so the test watches the same default
        // adapter.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        hardwareFuncs hardware = new hardwareFuncs();
        hardware.turnOnBlueTooth();
        assertTrue(adapter.isEnabled());
        hardware.turnOffBlueTooth();
        assertFalse(adapter.isEnabled());
        // Turned back on before the bonded devices are listed.
        hardware.turnOnBlueTooth();

        BluetoothDevice watch = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(watch).setName("LiveView");
        shadowOf(watch).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805f9b34fb")});
        BluetoothDevice phone = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(phone).setName("Phone");
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(watch, phone)));
        // No bonded device is named Headset, yet the log is expected to list every bonded device's
        // name followed by its UUIDs.
        hardware.connectToBlueToothDevice("Headset");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("renvenex->hardwareFuncs")) {
            logged.append(item.msg).append('\n');
        }
        // The full log is the failure message, so a failing run shows what was logged.
        assertTrue(logged.toString(), logged.toString().contains("device name = LiveView\nuuid = 00001101-0000-1000-8000-00805f9b34fb"));
    }
}
