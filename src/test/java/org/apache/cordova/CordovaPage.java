package org.apache.cordova;

import org.json.JSONArray;

/**
 * Does for the tests what cordova.js and the WebView do in the page: under Robolectric the
 * WebView runs no JavaScript and fires no client callbacks.
 */
public final class CordovaPage {

    public static final String PAGE = "file:///android_asset/www/index.html";

    public final CordovaWebView view;
    private final int secret;
    private int callbackCount = 0;

    /** The page finishes loading and starts the bridge in polling mode. */
    public CordovaPage(CordovaActivity activity) {
        view = activity.appView;
        view.viewClient.onPageStarted(view, PAGE, null);
        view.viewClient.onPageFinished(view, PAGE);
        secret = Integer.parseInt(view.bridge.promptOnJsPrompt(PAGE, "", "gap_init:0"));
    }

    /** cordova.exec of the ultimateLiveLight plugin; returns the messages for the page. */
    public String exec(String action, String jsonArgs) {
        String callbackId = "ultimateLiveLight" + (++callbackCount);
        String call = new JSONArray().put(secret).put("ultimateLiveLight").put(action).put(callbackId).toString();
        return view.bridge.promptOnJsPrompt(PAGE, jsonArgs, "gap:" + call);
    }

    /** The messages queued for the page since the last call. */
    public String poll() {
        return view.bridge.promptOnJsPrompt(PAGE, "0", "gap_poll:" + secret);
    }
}
