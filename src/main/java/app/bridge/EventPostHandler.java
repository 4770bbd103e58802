/*
 * Posts a LoginCancelEvent on the default EventBus for its subscribers, then answers the bridge
 * call with no payload; the activity and args are not used.
 */
package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import app.event.LoginCancelEvent;

/**
 * Handles eventPost handler
 */
public final class EventPostHandler {

    public static final EventPostHandler INSTANCE = new EventPostHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new LoginCancelEvent());
        callback.onResult(null);
    }
}
