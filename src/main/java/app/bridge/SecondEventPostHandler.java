/*
 * Posts a LogoutEvent on the default EventBus for its subscribers, then answers the bridge call
 * with no payload; the activity and args are not used.
 */
package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import app.event.LogoutEvent;

/**
 * Handles secondEventPost handler
 */
public final class SecondEventPostHandler {

    public static final SecondEventPostHandler INSTANCE = new SecondEventPostHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutEvent());
        callback.onResult(null);
    }
}
