/*
 * Answers every bridge call at once with no payload and no error; the activity and args are not
 * used.
 */
package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles noOp handler
 */
public final class NoOpHandler {

    public static final NoOpHandler INSTANCE = new NoOpHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        callback.onResult(null);
    }
}
