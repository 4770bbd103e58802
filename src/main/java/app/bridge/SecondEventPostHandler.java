package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import event.LogoutEvent;

/**
 * Handles secondEventPost handler
 */
public final class SecondEventPostHandler {

    public static final SecondEventPostHandler INSTANCE = new SecondEventPostHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.l_2 callback) {
        // Posts a LogoutEvent, then answers the caller with an empty result.
        a2.c_2.c().l(new LogoutEvent());
        callback.onResult(null);
    }
}
