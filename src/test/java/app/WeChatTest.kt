/*
 * Checks the WeChat share and login through the real SDK. A package under WeChat's name with the
 * SDK's own signature lets requests go out, and sdkRequests counts them in the log. wechatAnswers
 * plays the response back through WXEntryActivity, after which Page reads the answer to the call's
 * id.
 */
package app

import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import app.activity.ImageUtils
import com.example.main.android.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

// Plays WeChat's answer: the SDK hands it to WXEntryActivity's onResp.
fun wechatAnswers(resp: BaseResp) {
    // Calls onResp directly on a fresh WXEntryActivity instead of sending it an intent.
    Robolectric.buildActivity(WXEntryActivity::class.java).create().get().onResp(resp)
    idle()
}

fun shareResp(code: Int) = SendMessageToWX.Resp().apply { errCode = code }

// How many requests the SDK was asked to send.
fun sdkRequests() = ShadowLog.getLogs().count { it.tag.endsWith("WXApiImplV10") && it.msg.startsWith("sendReq") }

@RunWith(RobolectricTestRunner::class)
class WeChatTest {
    // A package under WeChat's name with the signature the SDK checks for, so that the SDK hands
    // requests on to it as it would to WeChat.
    @Before
    fun installWeChat() {
        // Reads the signature string the SDK compares against from its private field, so the
        // installed package passes the SDK's check.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        @Suppress("DEPRECATION")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(signature)) })
    }

    @Test
    fun shareWechatHandsTheMessageOnAndAnswersWeChatsResult() {
        val page = Page()
        val id = page.send("shareWechat", args("""{"mediaObjectType":"text","mediaObjectForText":{"text":"hi"},"scene":"timeline"}"""))
        // The share goes out as exactly one SDK request before any answer.
        assertEquals(1, sdkRequests())
        wechatAnswers(shareResp(BaseResp.ErrCode.ERR_OK))
        assertEquals("null", page.answer(id))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareWechatDownloadsImagesAndReportsFailedDownloads() = Server().use {
        val server = it.url
        // A real 16×8 PNG, so the download decodes as an image.
        it.files["/image.png"] = ByteArrayOutputStream().also { png -> ImageIO.write(BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "png", png) }.toByteArray()
        val page = Page()
        val image = page.send("shareWechat", args("""{"mediaObjectType":"image","mediaObjectForImage":{"imageUrl":"$server/image.png"},"thumbUrl":"$server/image.png","title":"t"}"""))
        // The request goes out only after the download, so this polls for up to two seconds.
        repeat(100) { if (sdkRequests() == 0) { idle(); Thread.sleep(20) } }
        assertEquals(1, sdkRequests())
        wechatAnswers(shareResp(BaseResp.ErrCode.ERR_USER_CANCEL))
        // A user cancel answers the plain cancelled error.
        assertEquals(cancelled(), page.answer(image))
        it.files["/text.png"] = "no image".toByteArray()
        val gone = Server().apply { close() }.url
        // A missing file, bytes that are not an image, and a closed server all answer
        // image_failed.
        for (url in listOf("$server/none.png", "$server/text.png", "$gone/image.png")) {
            assertEquals(url, cancelled("image_failed"), page.call("shareWechat", args("""{"mediaObjectType":"image","mediaObjectForImage":{"imageUrl":"$url"}}""")))
        }
        val scaled = ImageUtils.scaleBitmap(Bitmap.createBitmap(1500, 1200, Bitmap.Config.ARGB_8888), 1000)
        // Scaling 1500×1200 to 1000 keeps the 5:4 ratio: 1200×1000/1500 = 800.
        assertEquals(listOf(1000, 800), listOf(scaled.width, scaled.height))
        val thumb = """{"mediaObjectType":"webpage","mediaObjectForWebpage":{"webpageUrl":"$server/"},"thumbUrl":"$server/none.png"}"""
        // A thumbnail that fails to download fails the whole share.
        assertEquals(cancelled("image_failed"), page.call("shareWechat", args(thumb)))
    }

    @Test
    fun shareWechatRefusesWhatItCannotSend() {
        val page = Page()
        val program = """"webpageUrl":"w","userName":"u","path":"p","withShareTicket":true"""
        // A media object that is present but of the musicVideo type answers not_implemented. A
        // missing object, missing required fields, an unknown miniProgramType or an unknown scene
        // answer invalid_params.
        for ((call, error) in listOf(
                """{"mediaObjectType":"musicVideo","mediaObjectForMusicVideo":{}}""" to "not_implemented",
                """{"mediaObjectType":"musicVideo"}""" to "invalid_params",
                """{"mediaObjectType":"text"}""" to "invalid_params",
                """{"mediaObjectType":"music","mediaObjectForMusic":{"musicUrl":"m"}}""" to "invalid_params",
                """{"mediaObjectType":"miniProgram","mediaObjectForMiniProgram":{$program,"miniProgramType":"beta"}}""" to "invalid_params",
                """{"mediaObjectType":"sticker"}""" to "invalid_params",
                """{"mediaObjectType":"video","mediaObjectForVideo":{"videoUrl":"v"},"scene":"moon"}""" to "invalid_params")) {
            assertEquals(call, cancelled(error), page.call("shareWechat", args(call)))
        }
        // Refused shares never reach the SDK.
        assertEquals(0, sdkRequests())
        page.controller.pause().resume()
        // A refused share waits for nothing: no later share or resume answers it again.
        val answered = page.messages().mapNotNull { it.optString("responseId").ifEmpty { null } }
        assertEquals(answered.distinct(), answered)
    }

    @Test
    fun shareWechatMapsWeChatsCodesAndCancelsWhatWaits() {
        val page = Page()
        val music = """{"mediaObjectType":"music","mediaObjectForMusic":{"musicUrl":"m","musicDataUrl":"d"},"scene":"favorite"}"""
        for ((code, answer) in listOf(BaseResp.ErrCode.ERR_AUTH_DENIED to cancelled("denied"), BaseResp.ErrCode.ERR_SENT_FAILED to cancelled("sdk_failed"))) {
            val id = page.send("shareWechat", args(music))
            wechatAnswers(shareResp(code))
            assertEquals(answer, page.answer(id))
        }
        val older = page.send("shareWechat", args(music))
        val newer = page.send("shareWechat", args(music))
        // Only one share waits at a time. Starting a new one cancels the older, and a resume
        // cancels the newer.
        assertEquals(cancelled(), page.answer(older))
        page.controller.pause().resume()
        assertEquals(cancelled(), page.answer(newer))
    }

    @Test
    fun oauthWechatAnswersTheCodeOrWhyNot() {
        val page = Page()
        val id = page.send("oauthWechat")
        assertEquals(1, sdkRequests())
        // A response without the state sent with the login is ignored, so the call stays
        // unanswered.
        wechatAnswers(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "forged" })
        assertEquals(listOf<String>(), page.answers(id))
        // The state is read back from the request the SDK started, rebuilt from its extras as a
        // SendAuth.Req.
        val state = SendAuth.Req(shadowOf(page.activity).nextStartedActivity.extras).state
        wechatAnswers(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "c1"; this.state = state })
        assertEquals("""{"data":{"code":"c1"}}""", page.answer(id))
        for ((code, answer) in listOf(BaseResp.ErrCode.ERR_USER_CANCEL to "cancelled", BaseResp.ErrCode.ERR_AUTH_DENIED to "denied", BaseResp.ErrCode.ERR_COMM to "sdk_failed")) {
            val login = page.send("oauthWechat")
            // Error responses are answered here without a state, mapped by errCode to cancelled,
            // denied or sdk_failed.
            wechatAnswers(SendAuth.Resp().apply { errCode = code })
            assertEquals(cancelled(answer), page.answer(login))
        }
        val older = page.send("oauthWechat")
        val newer = page.send("oauthWechat")
        // Logins follow the same one-waiting rule as shares.
        assertEquals(cancelled(), page.answer(older))
        page.controller.pause().resume()
        assertEquals(cancelled(), page.answer(newer))
    }
}
