/*
 * Robolectric tests that drive the JavaScript bridge through Page and check each method's JSON
 * answer and side effects. Answers are {"data": ...}, "null" for methods with no result, or
 * {"error": code} as built by cancelled. The tests use call where the answer comes back directly.
 * Methods that start another activity use send for a callback id, reply to finish that activity
 * with a result code, and answer or answers to read what came back for the id.
 */
package app

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import app.event.LoginCancelEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import java.security.Permission
import javax.imageio.ImageIO

fun args(json: String) = JSONObject(json)

/**
 * Builds the expected failure answer; for example, cancelled("invalid_params") gives
 * {"error":"invalid_params"}.
 */
fun cancelled(error: String = "cancelled") = JSONObject().put("error", error).toString()

/**
 * Fails unless the answer's data declares image/jpeg, then returns the decoded base64 image bytes.
 */
fun jpegData(answer: String): ByteArray {
    val data = JSONObject(answer).getJSONObject("data")
    assertEquals("image/jpeg", data.getString("imageMimeType"))
    return Base64.decode(data.getString("imageDataBase64"), Base64.DEFAULT)
}

/**
 * JPEG data starts with the bytes FF D8.
 */
fun isJpeg(bytes: ByteArray) = bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    // Collects LoginCancelEvent posts on the default bus while registered.
    class Catcher {
        val events = mutableListOf<Any>()

        @Subscribe
        fun on(e: LoginCancelEvent) {
            events.add(e)
        }
    }

    @Test
    fun getInfoAnswersTheManifest() {
        val answer = Page().call("getInfo")
        assertEquals("""{"data":{"id":"com.example.main.android","name":"Demo App","versionName":"1.0.0","versionCode":"1","androidVersion":"${Build.VERSION.RELEASE}"}}""", answer)
    }

    @Test
    fun exitAnswersThenEndsTheProcessWithZero() {
        val page = Page()
        var status: Int? = null
        // checkExit records the status and throws, so the exit call ends the call instead of the
        // JVM. The empty checkPermission lets every other check pass.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}

            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit $code")
            }
        })
        try {
            // The SecurityException from exit escapes send, so the callback id is rebuilt from
            // Page.lastId instead of coming from send.
            val id = runCatching { page.send("exit") }.let { "cb${Page.lastId}" }
            assertEquals("null", page.answer(id))
        } finally {
            // Removed in finally, so later tests run without the manager even when an assertion
            // fails.
            System.setSecurityManager(null)
        }
        assertEquals(0, status)
    }

    @Test
    fun plainMethodsAnswerNull() {
        val page = Page()
        val catcher = Catcher()
        EventBus.getDefault().register(catcher)
        for (method in listOf("hide", "setStatusbarStyle", "shareQq", "agreed")) {
            assertEquals(method, "null", page.call(method))
        }
        EventBus.getDefault().unregister(catcher)
        // Exactly one of the four calls is expected to post a LoginCancelEvent.
        assertEquals(1, catcher.events.size)
    }

    @Test
    fun shareOpensTheChooserAndAnswersItsResult() {
        val page = Page()
        val id = page.send("share", args("""{"text":"t","url":"https://u.example/","imageUrl":"https://u.example/i.png"}"""))
        // A successful result still answers "null". The intent that reply gives back is checked as
        // the chooser wrapping the send intent.
        val chooser = page.reply(Activity.RESULT_OK)
        assertEquals("null", page.answer(id))
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // text, url and imageUrl are expected as EXTRA_TITLE, EXTRA_TEXT and EXTRA_STREAM of the
        // inner intent.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("t", send.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("https://u.example/", send.getStringExtra(Intent.EXTRA_TEXT))
        @Suppress("DEPRECATION")
        assertEquals(Uri.parse("https://u.example/i.png"), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        val second = page.send("share", args("""{"text":"t"}"""))
        // A cancelled chooser gives the plain cancelled error.
        page.reply(Activity.RESULT_CANCELED)
        assertEquals(cancelled(), page.answer(second))
    }

    @Test
    fun shareRefusesAnImageFromTheAppsOwnProvider() {
        val page = Page()
        // Registers a provider owned by the app's own package, so the content URI below points
        // into the app itself.
        shadowOf(page.activity.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = "com.example.main.android.files"
            packageName = "com.example.main.android"
            name = "Files"
        })
        // Such an image is refused with invalid_params, and no activity is started.
        assertEquals(cancelled("invalid_params"), page.call("share", args("""{"imageUrl":"content://com.example.main.android.files/secret"}""")))
        assertNull(shadowOf(page.activity).nextStartedActivity)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickPhotoAnswersThePickedImageAsJpeg() {
        val page = Page()
        val file = File.createTempFile("picked", ".png")
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file)
        val id = page.send("pickPhoto")
        val request = page.reply(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertArrayEquals(arrayOf("image/*"), request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        assertTrue(isJpeg(jpegData(page.answer(id))))

        val none = page.send("pickPhoto")
        page.reply(Activity.RESULT_CANCELED)
        assertEquals(cancelled(), page.answer(none))
    }

    @Test
    fun takePhotoAnswersThePhotoOnce() {
        val page = Page()
        val id = page.send("takePhoto")
        // The camera result carries its bitmap in the "data" extra.
        val request = page.reply(Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        assertEquals("android.media.action.IMAGE_CAPTURE", request.action)
        assertTrue(isJpeg(jpegData(page.answer(id))))
        // Exactly one answer per request, with no duplicate after the result.
        assertEquals(1, page.answers(id).size)

        val none = page.send("takePhoto")
        page.reply(Activity.RESULT_CANCELED)
        // A cancelled capture gives exactly one cancelled answer.
        assertEquals(listOf(cancelled()), page.answers(none))
    }

    @Test
    fun loadedCancelsTheLoadTimeout() {
        val page = Page()
        assertEquals("null", page.call("loaded"))
        // After loaded, letting the load timeout pass must show no dialog.
        waitTimeout()
        assertNull(dialog())
    }

    @Test
    fun getAllowedNotificationsFollowsTheSetting() {
        val page = Page()
        // Notifications start enabled, and the answer follows the NotificationManager setting.
        assertEquals("""{"data":{"value":true}}""", page.call("getAllowedNotifications"))
        shadowOf(page.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        assertEquals("""{"data":{"value":false}}""", page.call("getAllowedNotifications"))
    }

    @Test
    fun goSystemSettingsOpensOnlyNotificationSettings() {
        val page = Page()
        // Only the notifications type is accepted; any other type answers invalid_params without
        // starting anything.
        assertEquals(cancelled("invalid_params"), page.call("goSystemSettings", args("""{"type":"wifi"}""")))
        assertNull(shadowOf(page.activity).nextStartedActivity)
        assertEquals("null", page.call("goSystemSettings", args("""{"type":"notifications"}""")))
        val settings = shadowOf(page.activity).nextStartedActivity
        // The settings intent names this app's package so that its own notification page opens.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals("com.example.main.android", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun unknownMethodsAndForeignPagesAreNotImplemented() {
        val page = Page()
        assertEquals(cancelled("not_implemented"), page.call("fly"))
        // A request without method gives invalid_method, and one without args gives invalid_args.
        assertEquals(cancelled("invalid_method"), page.answer(page.send(JSONObject().put("args", JSONObject()))))
        assertEquals(cancelled("invalid_args"), page.answer(page.send(JSONObject().put("method", "getInfo"))))
        // Pages loaded from these other URLs, including a plain http one, get not_implemented even
        // for getInfo.
        page.webView.loadUrl("https://other.example/")
        assertEquals(cancelled("not_implemented"), page.call("getInfo"))
        page.webView.loadUrl("http://app.demo.example/")
        assertEquals(cancelled("not_implemented"), page.call("getInfo"))
    }
}
