/*
 * Ends the app's process when the bridge asks for it.
 */
package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles exitApp handler
 */
public final class ExitAppHandler {

    public static final ExitAppHandler INSTANCE = new ExitAppHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        // The reply is handed to the bridge first, since no code here runs after System.exit(0)
        // terminates the process.
        callback.onResult(null);
        System.exit(0);
    }
}
