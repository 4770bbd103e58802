package app.bridge;

import android.app.Activity;

import c1.z_2;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles pushRegistrationId handler
 */
public final class PushRegistrationIdHandler {

    public static final PushRegistrationIdHandler INSTANCE = new PushRegistrationIdHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.l_2 callback) {
        // Replies with a single "value" entry holding whatever registration ID JPushInterface
        // reports at call time.
        callback.onResult(new ShareResult(null, z_2.b(b1.h_2.a("value", JPushInterface.getRegistrationID(activity)))));
    }
}
