/*
 * Opens the system notification settings page for this app. Only the type "notifications" is
 * accepted; any other or missing type is answered with invalid_params before an intent is started.
 * On API 26 and up, the public Settings action and package extra are used. Below that, the action
 * is given as a literal string with package and uid extras.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import app.json.JsonArgReader;

/**
 * Handles notificationSettings handler
 */
public final class NotificationSettingsHandler {

    public static final NotificationSettingsHandler INSTANCE = new NotificationSettingsHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        String type = JsonArgReader.getString(args, "type");

        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!"notifications".equals(type)) {
                callback.onResult(new ShareResult("invalid_params", null));
                return;
            }

            // notifications
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            if (!"notifications".equals(type)) {
                callback.onResult(new ShareResult("invalid_params", null));
                return;
            }

            // notifications
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            // The uid comes from this app's ApplicationInfo and is sent alongside the package name
            // on the older path.
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }

        activity.startActivity(intent);
        // The reply is sent only after startActivity returns.
        callback.onResult(null);
    }
}
