/*
 * Checks a remote JSON document for the latest and minimum supported version codes, at most once
 * per twelve hours unless forced, and asks the user on the main thread whether to open the store
 * listing. checkForUpdate stores the check time first, then connects and reads the body on the IO
 * dispatcher, parses it, and compares it with the installed versionCode before showing a dialog.
 * openStore is wired to the dialog's positive button and is also public.
 */
package app.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object UpdateChecker {

    /**
     * A getter, so the system property is read again on each access, and the default applies when
     * it is unset.
     */
    private val infoUrl: Uri get() = Uri.parse(System.getProperty("app.updateInfoUrl", "https://updates.example/app/updater/android.json"))
    private val vendorUrl: Uri = Uri.parse("market://details?id=com.example.main.android")

    // A non-null `callback` receives the error, or null once the check is done,
    // and also makes the "already up to date" dialog show.
    suspend fun checkForUpdate(activity: Activity, force: Boolean = false, callback: ((Throwable?) -> Unit)? = null) {
        val prefs = PrefsStore(activity.application)
        // Seconds, the same unit as the value stored under updaterLastCheckedAt.
        val now = (System.currentTimeMillis() / 1000).toInt()
        val last = prefs.getInt("updaterLastCheckedAt", 0)

        // Example: last check at 1000 and now 40000 gives 39000, which is below 43200, so it
        // returns without invoking the callback.
        if (now - last < 12 * 3600 && !force) {
            return
        }

        // Saved before the request, so a failed request still starts a new twelve-hour window.
        prefs.putInt("updaterLastCheckedAt", now)

        Log.d(UpdateChecker::class.java.simpleName, "check() infoUrl: $infoUrl")

        val conn = URL("$infoUrl").openConnection() as HttpURLConnection
        conn.setRequestProperty("Connection", "close")
        conn.readTimeout = 15 * 1000
        conn.connectTimeout = 15 * 1000

        // Declared outside withContext so that the IO block can assign them and the code after it
        // can read them.
        var responseCode: Int? = null
        var responseMessage: String? = null

        // Connecting and reading the status block, so they run on IO; the setup above performs no
        // I/O. A failed connection goes to the callback as its error, or is thrown without one.
        try {
            withContext(Dispatchers.IO) {
                conn.connect()
                responseCode = conn.responseCode
                responseMessage = conn.responseMessage
            }
        } catch (e: IOException) {
            // With no callback the safe call yields null, and the elvis operator rethrows the
            // exception.
            callback?.invoke(e) ?: throw e
            return
        }

        if (responseCode != HttpURLConnection.HTTP_OK) {
            conn.disconnect()
            // The error text is the code and message, for example "404 Not Found"; without a
            // callback this case returns silently.
            callback?.invoke(Exception("$responseCode $responseMessage"))
            return
        }

        val json = withContext(Dispatchers.IO) {
            // Reads the entire body as text using the default charset.
            BufferedReader(InputStreamReader(conn.inputStream)).use { it.readText() }
        }

        val responseBody = try {
            JSONObject(json)
        } catch (ex: Throwable) {
            // An unparsable body is reported as UpdateException, without the original exception
            // attached.
            callback?.invoke(UpdateException())
            return
        }

        // @sample
        // {
        //  "latestVersionCode": 2,
        //  "latestVersionName": "0.0.3",
        //  "latestVersionDesc": "hello",
        //  "minimumVersionCode": 1
        // }
        val info = UpdateInfo(
            latestVersionCode = responseBody.getInt("latestVersionCode"),
            latestVersionName = responseBody.getString("latestVersionName"),
            latestVersionDesc = responseBody.getString("latestVersionDesc"),
            minimumVersionCode = responseBody.getInt("minimumVersionCode"))

        Log.d(UpdateChecker::class.java.simpleName, "check() info: $info")

        // Dialogs are built and shown on the main thread.
        withContext(Dispatchers.Main) {
            // Example with the sample: installed 1 is below latest 2 and at least minimum 1, which
            // gives the optional-update message; installed 0 gets the unsupported message. Both
            // dialogs offer the store or ignore.
            if (getVersionCode(activity) < info.latestVersionCode) {
                val message = if (getVersionCode(activity) >= info.minimumVersionCode)
                    "发现 App 新版本，是否立即更新？"
                else
                    "当前 App 版本已不受支持，请立即更新。"

                val dialog = AlertDialog.Builder(activity)
                    .setTitle("App 更新")
                    .setMessage(message)
                    .setPositiveButton("去更新") { _, _ -> openStore(activity) }
                    .setNegativeButton("忽略") { _, _ -> }
                    .setCancelable(false)
                    .create()

                dialog.show()
            } else if (callback != null) {
                val dialog = AlertDialog.Builder(activity)
                    .setTitle("App 更新")
                    .setMessage("当前 App 版本已是最新。")
                    .setPositiveButton(android.R.string.ok, ::dismiss)
                    .setCancelable(false)
                    .create()

                dialog.show()
            }
        }

        // show does not wait for the user, so null means the check finished, not that a choice was
        // made.
        callback?.invoke(null)
    }

    private fun getVersionCode(context: Context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // The versionCode of this app's own installed package.
        return info.versionCode
    }

    fun openStore(activity: Activity) {
        Log.d(UpdateChecker::class.java.simpleName, "upgrade() vendorUrl: $vendorUrl")

        val intent = Intent(Intent.ACTION_VIEW, vendorUrl)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // resolveActivity is null when no app handles the market: URI, and the fallback dialog is
        // shown instead.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            AlertDialog.Builder(activity)
                .setTitle("App 更新")
                .setMessage("无法跳转到下载页面，请通过其他途径更新。")
                .setPositiveButton(android.R.string.ok, ::dismiss)
                .setCancelable(false)
                .create()
                .show()
        }
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so ::dismiss can be passed as a
     * button handler.
     */
    private fun dismiss(dialog: DialogInterface, id: Int) {
        // Nothing to do: the dialog closes itself when the button is clicked.
    }

    data class UpdateInfo(val latestVersionCode: Int, val latestVersionName: String, val latestVersionDesc: String, val minimumVersionCode: Int) {
        /**
         * Prints as "Info(...)", which is the form the check log shows.
         */
        override fun toString(): String =
            "Info(latestVersionCode=$latestVersionCode, latestVersionName=$latestVersionName, latestVersionDesc=$latestVersionDesc, minimumVersionCode=$minimumVersionCode)"
    }

    class UpdateException(): Throwable()

}
