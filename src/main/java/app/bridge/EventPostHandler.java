package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import event.LoginCancelEvent;

/**
 * Handles eventPost handler
 */
public final class EventPostHandler {

    public static final EventPostHandler INSTANCE = new EventPostHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.l_2 callback) {
        // The bridge caller gets an empty result only after the LoginCancelEvent has been handed
        // off.
        a2.c_2.c().l(new LoginCancelEvent());
        callback.onResult(null);
    }
}
