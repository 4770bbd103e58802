/*
 * Answers a bridge call with whether the app may post notifications, sent as a ShareResult with no
 * error and a data map whose "value" key holds the flag.
 */
package app.bridge

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object NotificationStatusHandler {
    /**
     * Returns whether user allowed to show local notifications by status bar
     */
    fun handle(activity: Activity, args: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        var enabled = true
        // areNotificationsEnabled only exists from API 24 (N), so older devices always answer
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            enabled = nm.areNotificationsEnabled()
        }
        callback.onResult(ShareResult(null, mapOf("value" to enabled)))
    }
}
