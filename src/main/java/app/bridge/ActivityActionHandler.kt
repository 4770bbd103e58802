/*
 * Runs an update check for a bridge call and turns its outcome into a single callback answer: null
 * when no error comes back, otherwise a ShareResult carrying an error code or message.
 */
package app.bridge

import android.app.Activity
import app.activity.UpdateChecker
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

object ActivityActionHandler {
    fun handle(activity: Activity, args: JSONObject, callback: WVJBWebView.WVJBResponseCallback<Any?>) {
        MainScope().launch {
            UpdateChecker.checkForUpdate(activity, true) { e: Throwable? ->
                if (e == null) {
                    callback.onResult(null)
                } else {
                    // An UpdateException gets the fixed code "response_invalid"; any other error
                    // passes its localizedMessage, which a Throwable may leave null.
                    if (e is UpdateChecker.UpdateException) {
                        callback.onResult(ShareResult("response_invalid"))
                    } else {
                        callback.onResult(ShareResult(e.localizedMessage))
                    }
                }
            }
        }
    }
}
