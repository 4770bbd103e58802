/*
 * Sends the activity's task to the background, then answers with no payload.
 */
package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles moveToBack handler
 */
public final class MoveToBackHandler {

    public static final MoveToBackHandler INSTANCE = new MoveToBackHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        // With false, the task moves only when this activity is the root of its task; otherwise
        // nothing moves, but the reply is still sent.
        activity.moveTaskToBack(false);
        callback.onResult(null);
    }
}
