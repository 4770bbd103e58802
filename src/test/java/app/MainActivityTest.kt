/*
 * Drives the launcher activity through Page and checks what the page sees. This covers the home
 * URL and the load-timeout dialog with retry and exit, lifecycle and back handed to the page as
 * bridge calls, the page's alert, confirm and prompt dialogs, the file chooser and custom views.
 * The top-level helpers here are shared with the other test files.
 */
package app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.widget.EditText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

const val HOME = "https://app.demo.example/"

/**
 * Only a dialog still showing counts, so after a click dismisses it this returns null rather than
 * the last dialog shown.
 */
fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

fun click(button: Int) {
    dialog()!!.getButton(button).performClick()
    idle()
}

// Waits out the 5-second load timeout.
fun waitTimeout() {
    // Sleeps real time past the timeout, then idles so anything it posted to the main looper runs.
    Thread.sleep(5500)
    idle()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun homePageLoadsAndTheTimeoutOffersRetryAndExit() {
        val page = Page()
        assertEquals(HOME, shadowOf(page.webView).lastLoadedUrl)
        waitTimeout()
        assertEquals("互联网连接缓慢", shadowOf(dialog()).title)
        // Loading another URL first means the next check can only see the home URL if the retry
        // button reloads it.
        page.webView.loadUrl("about:blank")
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(HOME, shadowOf(page.webView).lastLoadedUrl)
        waitTimeout()
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(page.activity.isFinishing)
    }

    @Test
    fun lifecycleAndBackReachThePage() {
        val page = Page()
        page.controller.pause().stop()
        @Suppress("DEPRECATION")
        page.activity.onBackPressed()
        idle()
        // The first two calls arrive during setup and pause adds the next two. Stop adds none, and
        // back is handed to the page as backButton instead of finishing the activity.
        assertEquals(listOf("resuming", "resume", "pausing", "pause", "backButton"), page.pageCalls())
        assertTrue(!page.activity.isFinishing)
    }

    @Test
    fun pageDialogsAnswerTheirResults() {
        val page = Page()
        val client = shadowOf(page.webView).webChromeClient
        val results = mutableListOf<String?>()
        // Records a prompt's string, or otherwise the boolean result as text, so the alert's OK
        // shows as "true".
        val receiver = JsResult.ResultReceiver { results.add(if (it is JsPromptResult) it.stringResult else it.result.toString()) }
        client.onJsAlert(page.webView, HOME, "a", JsResult(receiver))
        click(AlertDialog.BUTTON_POSITIVE)
        val confirm = JsResult(receiver)
        client.onJsConfirm(page.webView, HOME, "c", confirm)
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(shadowOf(confirm).wasCancelled())
        client.onJsPrompt(page.webView, HOME, "p", "7", JsPromptResult(receiver))
        val input = shadowOf(dialog()).view as EditText
        // The prompt dialog's field takes numbers only; its default of 7 is replaced by 42 below.
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.inputType)
        input.setText("42")
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("true", "42"), results)
    }

    @Test
    fun fileChooserHandsBackThePickedUris() {
        val page = Page()
        var picked: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("image/png")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        assertTrue(shadowOf(page.webView).webChromeClient.onShowFileChooser(page.webView, { picked = it }, params))
        val uri = Uri.parse("content://files/1")
        // reply answers the picker request that the chooser started. The single picked URI reaches
        // the callback as a one-element array, and the request carries the accepted types and
        // multiple selection.
        val request = page.reply(Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        assertArrayEquals(arrayOf("image/png"), request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        assertArrayEquals(arrayOf(uri), picked)
    }

    @Test
    fun customViewReplacesTheWebViewUntilHidden() {
        val page = Page()
        val client = shadowOf(page.webView).webChromeClient
        val custom = View(page.activity)
        var hidden = 0
        client.onShowCustomView(custom) { hidden++ }
        // Showing the custom view hides the WebView and adds the custom view to the same layout.
        assertEquals(View.GONE, page.webView.visibility)
        assertEquals(page.layout, custom.parent)
        client.onHideCustomView()
        assertEquals(View.VISIBLE, page.webView.visibility)
        // Hiding reverses both steps and calls the custom view callback exactly once.
        assertNull(custom.parent)
        assertEquals(1, hidden)
    }
}
