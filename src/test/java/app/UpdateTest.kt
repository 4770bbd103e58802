/*
 * Checks the update check against a local Server. Each test points the update URL property at it,
 * serves variations of the stub update info and reads the dialog the app shows.
 */
package app

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

// The update info that stubs/ serves, with one field replaced.
fun info(field: String = "latestVersionCode", value: Int = 2) = File("stubs/updater/android.json").readText().replace(Regex("\"$field\": \\d+"), "\"$field\": $value").toByteArray()

fun message() = shadowOf(dialog()).message.toString()

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    // The property is global to the JVM, so it is saved here and restored after each test.
    private val defaultUrl = System.getProperty("app.updateInfoUrl")

    private fun serve(server: Server) = System.setProperty("app.updateInfoUrl", "${server.url}/android.json")

    @After
    fun restoreUrl() {
        System.setProperty("app.updateInfoUrl", defaultUrl)
    }

    @Test
    fun checkUpdateShowsWhatTheServerSays() = Server().use { server ->
        val page = Page()
        // This is set after the page starts, so only the explicit calls below reach this server.
        serve(server)
        server.files["/android.json"] = info()
        assertEquals("null", page.call("checkUpdate"))
        assertEquals("发现 App 新版本，是否立即更新？", message())
        server.files["/android.json"] = info("minimumVersionCode", 2)
        assertEquals("null", page.call("checkUpdate"))
        assertEquals("当前 App 版本已不受支持，请立即更新。", message())
        server.files["/android.json"] = info(value = 1)
        assertEquals("null", page.call("checkUpdate"))
        assertEquals("当前 App 版本已是最新。", message())
        // Bytes that are not JSON answer response_invalid, and a missing file answers with its
        // status line.
        server.files["/android.json"] = "no json".toByteArray()
        assertEquals(cancelled("response_invalid"), page.call("checkUpdate"))
        server.files.clear()
        assertEquals(cancelled("404 Not Found"), page.call("checkUpdate"))
        // A closed server fails the request itself, and the test checks only that some error is
        // answered.
        serve(Server().apply { close() })
        assertTrue(JSONObject(page.call("checkUpdate")).has("error"))
    }

    @Test
    fun startChecksAtMostTwiceADayAndOpensTheStore() = Server().use { server ->
        serve(server)
        server.files["/android.json"] = info()
        val page = Page()
        // Waits up to ten seconds for the check at start to show its dialog.
        repeat(500) { if (dialog() == null) { idle(); Thread.sleep(20) } }
        click(AlertDialog.BUTTON_POSITIVE)
        // With no store app resolvable, accepting the update shows a failure message instead.
        assertEquals("无法跳转到下载页面，请通过其他途径更新。", message())
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.main.android"))
        install(store)
        app.activity.UpdateChecker.openStore(page.activity)
        assertEquals(store.data, shadowOf(page.activity).nextStartedActivity.data)
        Page()
        Thread.sleep(200)
        idle()
        // A second start in the same run fetches nothing, so the server saw only the first check.
        assertEquals(1, server.hits)
    }
}
