/*
 * Runs the app as a command-line session rather than as a check, and asserts nothing.
 */
package app

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start command (README): starts the app as the launcher would and prints the URL the
 * WebView loaded, each message the bridge sends to the page and each dialog shown. With
 * -Dcalls=FILE it sends each line of FILE ({"method": ..., "args": ...}) through the page entry
 * as the page would.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val page = Page()
        println("loaded: ${shadowOf(page.webView).lastLoadedUrl}")
        var printed = 0
        var shown: Any? = null
        // Idles for about two seconds and prints only the messages added since the last settle. A
        // dialog is printed only if it is not the one printed before.
        val settle = {
            repeat(100) { idle(); Thread.sleep(20) }
            page.messages().drop(printed).forEach { println("to page: $it") }
            printed = page.messages().size
            dialog()?.takeIf { it !== shown }?.let { shown = it; println("dialog: ${shadowOf(it).title}: ${shadowOf(it).message}") }
        }
        settle()
        // Blank lines in the calls file are skipped.
        System.getProperty("calls")?.let { File(it).readLines() }?.filter { it.isNotBlank() }?.forEach {
            println("call: $it")
            page.send(JSONObject(it))
            settle()
        }
    }
}
