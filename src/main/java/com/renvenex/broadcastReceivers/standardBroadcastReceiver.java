/*
 * Sends and receives app-internal broadcasts that carry one string message encoded as key/value
 * pairs. sendBroadCast wraps the message in an intent with the custom action. The registered
 * receiver hands the intent, the raw message and its parsed map to the listener stored by
 * registerStandardReceiver. getStringArrFromMessage does the parsing and can also be called on its
 * own.
 */
package com.renvenex.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renvenex.util.logging;

import java.util.HashMap;

public class standardBroadcastReceiver {

    private standardReceiver standardReceiverListener;

    private BroadcastReceiver smReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.renvenex.standardReceiver")) {
                standardReceiverListener.onReceive(intent, intent.getStringExtra("message"), getStringArrFromMessage(intent.getStringExtra("message")));
            }
        }
    };

    public void registerStandardReceiver(Context ctxt, standardReceiver receiver) {
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.renvenex.standardReceiver");
        ctxt.registerReceiver(smReceiver, iF);
        standardReceiverListener = receiver;
    }

    public void sendBroadCast(Context ctxt, String message) {
        Intent i = new Intent("com.renvenex.standardReceiver");
        i.putExtra("message", message);
        ctxt.sendBroadcast(i);
    }

    /**
     * Pairs are separated by four commas and key from value by four equals signs; for example,
     * a====1,,,,b====2,,,,c yields {a=1, b=2}, since c has no value and is skipped. A repeated key
     * keeps its last value, and text after a second separator inside one pair is dropped.
     */
    public HashMap<String, String> getStringArrFromMessage(String message) {
        HashMap<String, String> keyVals = new HashMap<String, String>();
        if (message == null) {
            return keyVals;
        }

        String[] messages = message.split(",,,,");
        for (int x = 0; x < messages.length; x++) {
            String[] keyVal = messages[x].split("====");
            if (keyVal.length < 2) {
                continue;
            }
            keyVals.put(keyVal[0], keyVal[1]);
        }

        return keyVals;
    }

    public void unRegisterReceiver(Context ctxt) {
        try {
            ctxt.unregisterReceiver(smReceiver);
        } catch (Exception e) {
            logging.output(e);
        }
    }


    public interface standardReceiver {
        public void onReceive(Intent intent, String message, HashMap<String, String> keyVals);

    }

}
