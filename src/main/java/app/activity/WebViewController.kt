/*
 * Wires a WVJBWebView to its host activity: a chrome client handles full-screen views, file
 * picking and the page's alert, confirm and prompt dialogs, and one "default" bridge handler sends
 * page requests, by method name, to native handlers. EventBus subscriptions push activity
 * lifecycle changes and received notifications back into the page under the same handler name.
 * loadHomePage loads the fixed home URL and arms a five-second timer that shows a retry/exit
 * dialog unless a LogoutEvent first cancels it and dismisses that dialog. Retry reloads and
 * re-arms the timer, so the two fields hold at most one pending timeout and the latest dialog.
 */
package app.activity

import android.app.Activity
import android.app.AlertDialog
import android.net.Uri
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText

import app.bridge.ActivityActionHandler
import app.bridge.AppInfoHandler
import app.bridge.BadgeNumberHandler
import app.bridge.DingTalkAuthHandler
import app.bridge.DingTalkLoginHandler
import app.bridge.EventPostHandler
import app.bridge.ExitAppHandler
import app.bridge.ImagePickHandler
import app.bridge.MediaShareHandler
import app.bridge.MoveToBackHandler
import app.bridge.NoOpHandler
import app.bridge.NotificationSettingsHandler
import app.bridge.NotificationStatusHandler
import app.bridge.PushRegistrationIdHandler
import app.bridge.ScreenshotShareHandler
import app.bridge.SecondEventPostHandler
import app.bridge.ShareCancelHandler
import app.bridge.ShareHandler
import app.bridge.ShareResult
import app.bridge.WeChatLoginHandler
import app.bridge.WeChatShareHandler

import app.event.LogoutEvent
import app.event.MainActivityBackEvent
import app.event.MainActivityResumeEvent
import app.event.MainActivityStartEvent
import app.event.MainActivityStopEvent
import app.event.NotificationReceivedEvent
import app.event.PausingEvent

import app.json.getJSONObject
import app.json.getString

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * WebView绑定器，负责注册JS bridge/监听器
 */
class WebViewController(private val webView: WVJBWebView, private val activity: Activity, private val layout: ViewGroup) {

    private val homeUrl = "https://app.demo.example/"
    /**
     * Set by startLoadTimeout and cleared by cancelLoadTimeout; non-null while a load timeout is
     * pending.
     */
    private var loadTimer: Timer? = null
    /**
     * Latest network error dialog, kept so the LogoutEvent handler can dismiss it.
     */
    private var errorDialog: AlertDialog? = null

    /**
     * JS到客户端事件处理
     */
    init {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // 配置浏览器调试、文件选择等控制
        webView.setWebChromeClient(object : WebChromeClient() {

            // View handed over by the page for full-screen display; non-null means one is already
            // showing.
            private var customView: View? = null
            private var customViewCallback: CustomViewCallback? = null

            override fun onShowCustomView(view: View?, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)

                // A second request while one view is showing is refused at once by reporting it
                // hidden, so only one custom view is ever attached to the layout.
                if (customView != null) {
                    callback.onCustomViewHidden()
                    return
                }

                customView = view
                customViewCallback = callback
                layout.addView(customView)
                // The WebView is hidden, not removed, so onHideCustomView can just make it visible
                // again.
                webView.visibility = View.GONE
            }

            override fun onHideCustomView() {
                webView.visibility = View.VISIBLE
                val view = customView
                val callback = customViewCallback
                // Removal and the hidden callback happen only when both were stored by
                // onShowCustomView; otherwise only the WebView is made visible.
                if (view != null && callback != null) {
                    layout.removeView(view)
                    customView = null
                    callback.onCustomViewHidden()
                }
                super.onHideCustomView()
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                // 打开文件选择器，支持多选
                FilePickerHelper.INSTANCE.pickFiles(
                        activity,
                        fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE,
                        fileChooserParams?.acceptTypes) { filePathCallback?.onReceiveValue(it) }

                // Returning true takes ownership of filePathCallback, which the picker's result
                // lambda then completes; multiple selection is allowed only for
                // MODE_OPEN_MULTIPLE, and null params give single selection.
                return true
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // Returning true marks every console message as handled, so none reach the default
                // log.
                return true
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                showAlert(message, result)
                // Returning true means the page waits for the dialog to confirm the JsResult; the
                // same holds for confirm and prompt below.
                return true
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                showConfirm(message, result)
                return true
            }

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                showPrompt(message, defaultValue, result)
                return true
            }
        })

        webView.setWebViewClient(object : WebViewClient() {
            // Delegates to the default, which returns false, so links load inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        })

        // A payload that is not a JSONObject fails this cast and gets no reply.
        webView.registerHandler("default", { data, callback ->
            data as JSONObject

            // MainScope runs on the main thread, where webView.url must be read and most handlers
            // touch the UI.
            MainScope().launch {
                // Pages from another origin get the same "not_implemented" reply as an unknown
                // method, so they cannot probe which methods exist.
                if (!isHomeOrigin(webView.url)) {
                    callback.onResult(ShareResult("not_implemented"))
                    return@launch
                }
                // Missing "method" replies "invalid_method"; missing "args" replies
                // "invalid_args", and the handler is not called in either case.
                val method = getString(data, "method") ?: return@launch callback.onResult(ShareResult("invalid_method"))
                val args = getJSONObject(data, "args") ?: return@launch callback.onResult(ShareResult("invalid_args"))

                when (method) {
                    "getInfo" -> AppInfoHandler.INSTANCE.handle(activity, args, callback)
                    "exit" -> ExitAppHandler.INSTANCE.handle(activity, args, callback)
                    "hide" -> MoveToBackHandler.INSTANCE.handle(activity, args, callback)
                    "share" -> ShareHandler.INSTANCE.handle(activity, args, callback)
                    "setStatusbarStyle" -> NoOpHandler.INSTANCE.handle(activity, args, callback)
                    "pickPhoto" -> ImagePickHandler.INSTANCE.handle(activity, args, callback)
                    "takePhoto" -> ScreenshotShareHandler.INSTANCE.takePhoto(activity, args, callback)
                    "shareWechat" -> WeChatShareHandler.share(activity, args, callback)
                    "oauthWechat" -> WeChatLoginHandler.INSTANCE.login(activity, args, callback)
                    "shareDingtalk" -> MediaShareHandler.INSTANCE.share(activity, args, callback)
                    "oauthQq" -> DingTalkAuthHandler.INSTANCE.login(activity, args, callback)
                    "oauthDingtalk" -> DingTalkLoginHandler.INSTANCE.login(activity, args, callback)
                    "getJiguangId" -> PushRegistrationIdHandler.INSTANCE.handle(activity, args, callback)
                    "checkUpdate" -> ActivityActionHandler.handle(activity, args, callback)
                    "loaded" -> SecondEventPostHandler.INSTANCE.handle(activity, args, callback)
                    "getAllowedNotifications" -> NotificationStatusHandler.handle(activity, args, callback)
                    "goSystemSettings" -> NotificationSettingsHandler.INSTANCE.handle(activity, args, callback)
                    "shareQq" -> ShareCancelHandler.INSTANCE.cancelShare(activity, args, callback)
                    "setBadgeNumber" -> BadgeNumberHandler.INSTANCE.handle(activity, args, callback)
                    "agreed" -> EventPostHandler.INSTANCE.handle(activity, args, callback)
                    else -> callback.onResult(ShareResult("not_implemented"))
                }
            }
        })

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        // 强制固定字体尺寸与禁止缩放
        webView.settings.minimumFontSize = 0
        // A fixed 100 percent text zoom ignores the system font-size setting, keeping the layout
        // the same on every device.
        webView.settings.textZoom = 100
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        webView.settings.useWideViewPort = false
        webView.settings.loadWithOverviewMode = false
        // 不使用缓存
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 允许访问内部存储文件
        webView.settings.allowFileAccess = true
        // 加载图片
        webView.settings.loadsImagesAutomatically = true
    }

    /**
     * The dialog cannot be cancelled, so the user must pick retry, which reloads and re-arms the
     * timer, or exit, which finishes the activity.
     */
    private fun showNetworkErrorDialog() {
        errorDialog = AlertDialog.Builder(activity)
                .setTitle("互联网连接缓慢")
                .setMessage("1. 检查手机中的 Wi-Fi 设置，查看是否已经接入互联网；\n" +
                        "2. 检查手机是否已经接入移动网络，且手机没有被停机；\n" +
                        "3. 检查手机设置是否已授权 Demo App 访问无线网络数据。\n\n" +
                        "点击“重试”再次尝试。")
                .setPositiveButton("重试") { _, _ -> loadHomePage() }
                .setNegativeButton("退出") { _, _ -> activity.finish() }
                .setCancelable(false)
                .create()
        errorDialog?.show()
    }

    // 超时仍未加载完成时提示网络错误
    private fun startLoadTimeout() {
        // Cancels any earlier timer first, so repeated loads leave only one pending timeout.
        cancelLoadTimeout()
        loadTimer = Timer().also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own background thread, so the dialog is posted
                    // to the UI thread; the delay is 5000 ms.
                    activity.runOnUiThread { showNetworkErrorDialog() }
                }
            }, 5000)
        }
    }

    private fun cancelLoadTimeout() {
        // A cancelled Timer cannot be reused, so the field is dropped and a new Timer is created
        // for each load.
        loadTimer?.cancel()
        loadTimer = null
    }

    private fun dismissErrorDialog() {
        errorDialog?.dismiss()
        errorDialog = null
    }

    fun loadHomePage() {
        webView.loadUrl(homeUrl)
        startLoadTimeout()
    }

    /**
     * Compares scheme and host case-insensitively and port exactly; Uri reports -1 for an absent
     * port, so a URL spelling out :443 does not match a home URL with no port.
     */
    private fun isHomeOrigin(url: String?): Boolean {
        if (url == null) return false
        val page = Uri.parse(url)
        val home = Uri.parse(homeUrl)
        return page.scheme.equals(home.scheme, ignoreCase = true) &&
                page.host != null && page.host.equals(home.host, ignoreCase = true) &&
                page.port == home.port
    }

    /**
     * Not cancelable, so the only way out is OK, which confirms the JsResult and unblocks the
     * page.
     */
    private fun showAlert(message: String?, result: JsResult?) {
        AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> result?.confirm() }
                .setCancelable(false)
                .create()
                .show()
    }

    private fun showConfirm(message: String?, result: JsResult?) {
        AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> result?.confirm() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> result?.cancel() }
                .setCancelable(false)
                .create()
                .show()
    }

    private fun showPrompt(message: String?, defaultValue: String?, result: JsPromptResult?) {
        val et = EditText(activity)
        // The numeric input type brings up a digits keyboard; confirm returns the field's text,
        // cancel returns nothing.
        et.inputType = InputType.TYPE_CLASS_NUMBER
        et.setText(defaultValue)
        et.setPadding(60, 0, 60, 0)

        AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setView(et)
                .setPositiveButton(android.R.string.ok) { _, _ -> result?.confirm(et.text.toString()) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> result?.cancel() }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Without a threadMode, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onMainActivityBackPressed(@Suppress("UNUSED_PARAMETER") e: MainActivityBackEvent) {
        // org.json's put with a null value removes the key, so the page gets a message with no
        // "args" field; the lifecycle messages below do the same.
        webView.callHandler("default", JSONObject().put("method", "backButton").put("args", null))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainActivityStart(@Suppress("UNUSED_PARAMETER") e: MainActivityStartEvent) {
        // Activity start is sent as "resuming", resume as "resume", stop as "pause" and the
        // pausing event as "pausing".
        webView.callHandler("default", JSONObject().put("method", "resuming").put("args", null))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainActivityResume(@Suppress("UNUSED_PARAMETER") e: MainActivityResumeEvent) {
        webView.callHandler("default", JSONObject().put("method", "resume").put("args", null))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainActivityStop(@Suppress("UNUSED_PARAMETER") e: MainActivityStopEvent) {
        webView.callHandler("default", JSONObject().put("method", "pause").put("args", null))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainActivityPausing(@Suppress("UNUSED_PARAMETER") e: PausingEvent) {
        webView.callHandler("default", JSONObject().put("method", "pausing").put("args", null))
    }

    @Subscribe
    fun onNotificationReceived(e: NotificationReceivedEvent) {
        // Runs on the posting thread; extras must be a valid JSON object string, or the JSONObject
        // constructor throws before anything is sent.
        webView.callHandler("default", JSONObject()
                .put("method", "notificationReceived")
                .put("args", JSONObject()
                        .put("id", e.notification.msgId)
                        .put("title", e.notification.notificationTitle)
                        .put("content", e.notification.notificationContent)
                        .put("extras", JSONObject(e.notification.notificationExtras))))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebLoaded(@Suppress("UNUSED_PARAMETER") e: LogoutEvent) {
        // A LogoutEvent ends the load timeout and closes any network error dialog.
        cancelLoadTimeout()
        dismissErrorDialog()
    }
}
