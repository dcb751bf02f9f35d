/*
 * Listens for the stock music player's broadcast actions and forwards each to a single
 * mediaReceiver callback. registerMediaReceiver registers the inner BroadcastReceiver for four
 * actions on the given Context and stores the listener; unRegisterReceiver detaches the receiver,
 * logging rather than throwing if that fails. The play-state branch also records the playing extra
 * in musicPlaying, which isMusicPlaying reports.
 */
package com.renvenex.broadcastReceivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renvenex.util.logging;

public class mediaBroadCastReceiver extends Activity {

    private mediaReceiver myMediaListener;
    /**
     * Starts false and changes only when a play-state broadcast arrives; the other three actions
     * leave it as it is.
     */
    private Boolean musicPlaying = false;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logging.output("Got a new receiver");
            logging.output("Play State Changed", intent);

            if (intent.getAction().equals("com.android.music.playstatechanged")) {
                // A play-state intent without the playing extra counts as stopped.
                if (intent.getBooleanExtra("playing", false)) {
                    musicPlaying = true;
                } else {
                    musicPlaying = false;
                }
                myMediaListener.onPlayStateChanged(intent);
            } else if (intent.getAction().equals("com.android.music.metachanged")) {
                myMediaListener.onMetaChanged(intent);
            } else if (intent.getAction().equals("com.android.music.playbackcomplete")) {
                myMediaListener.onPlayBackComplete(intent);
            } else if (intent.getAction().equals("com.android.music.queuechanged")) {
                myMediaListener.onQueueChanged(intent);

            }
            logging.output("action = " + intent.getAction());


            logging.output("HEADSET COMMANDS RECEIVED!!!");


        }

    };

    public void registerMediaReceiver(Context ctxt, mediaReceiver receiver) {
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.android.music.metachanged");
        iF.addAction("com.android.music.playstatechanged");
        iF.addAction("com.android.music.playbackcomplete");
        iF.addAction("com.android.music.queuechanged");

        ctxt.registerReceiver(mReceiver, iF);
        myMediaListener = receiver;
    }

    public Boolean isMusicPlaying() {
        return musicPlaying;
    }

    public void unRegisterReceiver(Context ctxt) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which this catch absorbs, so repeated calls do not throw.
            ctxt.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            logging.output(e);
        }
    }

    /**
     * Each method receives the raw intent, so the implementer can read whatever extras the player
     * sent.
     */
    public interface mediaReceiver {
        public void onPlayStateChanged(Intent intent);

        public void onQueueChanged(Intent intent);

        public void onMetaChanged(Intent intent);

        public void onPlayBackComplete(Intent intent);

    }
}
