/*
 * Answers with this device's JPush registration ID under the key "value".
 */
package app.bridge;

import android.app.Activity;

import kotlin.collections.MapsKt;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles pushRegistrationId handler
 */
public final class PushRegistrationIdHandler {

    public static final PushRegistrationIdHandler INSTANCE = new PushRegistrationIdHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        // The args are not read and there is no error path; whatever getRegistrationID returns is
        // passed through unchanged.
        callback.onResult(new ShareResult(null, MapsKt.mapOf(kotlin.TuplesKt.to("value", JPushInterface.getRegistrationID(activity)))));
    }
}
