/*
 * Sets the launcher badge count through JPush from the call's "value" argument.
 */
package app.bridge;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import app.json.JsonArgReader;

/**
 * Handles badgeNumber handler
 */
public final class BadgeNumberHandler {

    public static final BadgeNumberHandler INSTANCE = new BadgeNumberHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        Integer value = JsonArgReader.getInt(args, "value");

        // When getInt yields null, the reply is invalid_params and the badge is left untouched;
        // otherwise the badge is set and the reply carries no payload.
        if (value != null) {
            JPushInterface.setBadgeNumber(activity, value);
            callback.onResult(null);
        } else {
            callback.onResult(new ShareResult("invalid_params", null));
        }
    }
}
