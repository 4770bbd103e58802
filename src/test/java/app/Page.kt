/*
 * Test harness shared by every test class: Page drives one activity and its bridge WebView, and
 * Server serves bytes over HTTP. Calls go in through the bridge's JavaScript entry with a fresh
 * callback id. Everything the bridge sends back is read from its log tag, with answers matched by
 * responseId and page calls by handlerName.
 */
package app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.sun.net.httpserver.HttpServer
import app.event.LogoutEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import wendu.webviewjavascriptbridge.WVJBWebView
import java.net.InetSocketAddress

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun launcherIntent(): Intent = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }

/**
 * Plays the launcher and the page: starts the launcher activity through create, start and
 * resume, sends calls through the bridge's page entry, and reads what the bridge sends back.
 */
class Page(intent: Intent = launcherIntent()) {
    // EventBus outlives a test in the same sandbox: the last page's controller drops its load
    // timeout and stops listening.
    init {
        // init is declared before the properties below, so this clean-up runs before the new
        // activity is built and registers.
        EventBus.getDefault().post(LogoutEvent())
        // The previous page's chrome client holds its owner in this$0, and that owner is what gets
        // unregistered from EventBus.
        last?.let { EventBus.getDefault().unregister(shadowOf(it.webView).webChromeClient.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(shadowOf(it.webView).webChromeClient)) }
        last = this
    }

    @Suppress("UNCHECKED_CAST")
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    val activity: Activity = controller.get()
    /**
     * Expects the content view's first child to be a layout whose first child is the bridge
     * WebView.
     */
    val layout = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
    val webView = layout.getChildAt(0) as WVJBWebView

    companion object {
        var last: Page? = null
        /**
         * Shared across pages, so callback ids stay unique within the process: cb1, cb2 and so on.
         */
        var lastId = 0
    }

    fun send(call: JSONObject): String {
        val id = "cb${++lastId}"
        val entry = shadowOf(webView).getJavascriptInterface(WVJBWebView.INTERFACE_NAME) as WVJBWebView
        entry.send(JSONObject().put("handlerName", "default").put("data", call).put("callbackId", id).toString())
        idle()
        return id
    }

    fun send(method: String, args: JSONObject = JSONObject()) = send(JSONObject().put("method", method).put("args", args))

    /**
     * Every log line under the bridge's tag must be JSON; a line that is not makes this throw.
     */
    fun messages() = ShadowLog.getLogsForTag(WVJBWebView.TAG).map { JSONObject(it.msg) }

    fun answers(id: String) = messages().filter { it.optString("responseId") == id }.map { it.get("responseData").toString() }

    // Waits up to ten seconds for the answer to id, as its JSON text.
    fun answer(id: String): String {
        // 500 rounds of 20 ms give the ten seconds, and each round idles the looper first.
        repeat(500) {
            idle()
            answers(id).firstOrNull()?.let { return it }
            Thread.sleep(20)
        }
        fail("no answer to $id")
        return ""
    }

    fun call(method: String, args: JSONObject = JSONObject()) = answer(send(method, args))

    // Answers the last activity started for a result, as the other app would.
    fun reply(resultCode: Int, data: Intent? = null): Intent {
        val started = shadowOf(activity).nextStartedActivityForResult
        // Delivers the result to the activity as the answer to that request, then idles so it is
        // handled.
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        idle()
        return started.intent
    }

    // The methods the bridge has called on the page, in order.
    fun pageCalls() = messages().filter { it.has("handlerName") }.map { it.getJSONObject("data").getString("method") }
}

// Serves files on this machine; any other path is 404.
class Server : AutoCloseable {
    val files = mutableMapOf<String, ByteArray>()
    var hits = 0
    /**
     * Port 0 lets the system pick a free port, and url is built from the port actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String

    init {
        server.createContext("/") { exchange ->
            hits++
            val body = files[exchange.requestURI.path]
            // A 404 sends length -1, meaning no body, and a 200 sends the exact byte count. hits
            // counts every request, found or not.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        url = "http://127.0.0.1:${server.address.port}"
    }

    /**
     * Stops at once, after which requests to its url cannot connect.
     */
    override fun close() = server.stop(0)
}
