/*
 * Checks the DingTalk share and login and the QQ login against simulated apps. install makes an
 * outside activity resolve the intent the app sends, and the test reads what the app started. The
 * answer is played back through DDShareActivity or an activity result, after which Page reads the
 * bridge's answer to the call's id.
 */
package app

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import a1.QqClient
import com.android.dingtalk.openauth.DDAuthApiFactory
import com.example.main.android.ddshare.DDShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import x.ShareApi

// Makes an outside app take the intent, as if it were installed.
fun install(intent: Intent) {
    val app = RuntimeEnvironment.getApplication()
    // With a resolving activity registered, the outside app counts as installed. Without it, the
    // share further down answers sdk_failed before starting anything.
    shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
        activityInfo = ActivityInfo().apply { packageName = "outside.app"; name = "Entry" }
    })
}

// Plays DingTalk's answer at DDShareActivity.
fun dingTalkAnswers(intent: Intent) {
    // Creating the activity with the answer intent and then idling lets the app deliver the answer
    // to the waiting call.
    Robolectric.buildActivity(DDShareActivity::class.java, intent).create()
    idle()
}

@RunWith(RobolectricTestRunner::class)
class OutsideAppsTest {
    @Test
    fun shareDingtalkHandsTheMessageOnAndAnswersDingTalksResult() {
        val page = Page()
        install(Intent(ShareApi.ACTION_SHARE))
        val id = page.send("shareDingtalk", args("""{"mediaObjectType":"web","mediaObjectForWeb":{"pageUrl":"https://p.example/"},"title":"t","description":"d","thumbUrl":"https://p.example/t.png","scene":"session"}"""))
        val sent = shadowOf(page.activity).nextStartedActivity
        // The web message reaches the started intent as flat string extras.
        assertEquals(listOf("t", "d", "https://p.example/t.png", "web", "https://p.example/"), listOf("title", "description", "thumbUrl", "mediaType", "pageUrl").map { sent.getStringExtra(it) })
        dingTalkAnswers(Intent().putExtra("errCode", 0))
        // A successful share answers with null data.
        assertEquals("null", page.answer(id))
        for ((code, answer) in listOf(-2 to "cancelled", -4 to "denied", -1 to "sdk_failed")) {
            val share = page.send("shareDingtalk", args("""{"mediaObjectType":"text","mediaObjectForText":{"text":"x"}}"""))
            assertEquals("x", shadowOf(page.activity).nextStartedActivity.getStringExtra("text"))
            dingTalkAnswers(Intent().putExtra("errCode", code))
            assertEquals(cancelled(answer), page.answer(share))
        }
    }

    @Test
    fun shareDingtalkRefusesWhatItCannotSend() {
        val page = Page()
        val image = """{"mediaObjectType":"image","mediaObjectForImage":{"imageUrl":"https://p.example/i.png"}}"""
        // Before install nothing can take the share, so even a valid image share answers
        // sdk_failed.
        assertEquals(cancelled("sdk_failed"), page.call("shareDingtalk", args(image)))
        install(Intent(ShareApi.ACTION_SHARE))
        // Each of these is refused as invalid_params: no type, an unknown type, an image with no
        // media object, and a text share with a scene it does not take.
        for (call in listOf("{}", """{"mediaObjectType":"gif"}""", """{"mediaObjectType":"image"}""", """{"mediaObjectType":"text","mediaObjectForText":{},"scene":"timeline"}""")) {
            assertEquals(call, cancelled("invalid_params"), page.call("shareDingtalk", args(call)))
        }
        // Neither the failed call nor the refused ones start any activity.
        assertNull(shadowOf(page.activity).nextStartedActivity)
    }

    @Test
    fun oauthDingtalkAnswersTheCodeDingTalkReturns() {
        val page = Page()
        install(Intent(DDAuthApiFactory.ACTION_AUTH_LOGIN))
        val id = page.send("oauthDingtalk")
        val login = shadowOf(page.activity).nextStartedActivity
        assertEquals("YOUR_DINGTALK_APP_ID", login.getStringExtra("appId"))
        assertEquals("https://app.company.example/.oauth/dingtalk", login.getStringExtra("redirectUri"))
        // An answer whose state differs from the one sent with the login is ignored, and the call
        // stays unanswered.
        dingTalkAnswers(Intent().putExtra("authCode", "forged").putExtra("state", ""))
        assertEquals(listOf<String>(), page.answers(id))
        dingTalkAnswers(Intent().putExtra("authCode", "c2").putExtra("state", login.getStringExtra("state")))
        assertEquals("""{"data":{"code":"c2"}}""", page.answer(id))
        for ((error, answer) in listOf("-2" to "cancelled", "-4" to "denied", "7" to "sdk_failed")) {
            val next = page.send("oauthDingtalk")
            // Errors map by code: -2 to cancelled, -4 to denied and 7 to sdk_failed.
            dingTalkAnswers(Intent().putExtra("authCode", "").putExtra("state", "").putExtra("error", error))
            assertEquals(cancelled(answer), page.answer(next))
        }
        val waiting = page.send("oauthDingtalk")
        // A resume while a login still waits cancels it with the plain cancelled answer.
        page.controller.pause().resume()
        assertEquals(cancelled(), page.answer(waiting))
    }

    @Test
    fun oauthQqAnswersWhatQqReturns() {
        val page = Page()
        // Without QQ resolvable, the call fails at once, with code -1 in the error text.
        assertEquals(cancelled("【错误代码】-1\n【错误描述】QQ is not installed\n【错误详情】null"), page.call("oauthQq"))
        install(Intent(QqClient.ACTION_LOGIN))
        val id = page.send("oauthQq")
        // The login result carries its JSON in the response extra. openid and access_token become
        // openId and accessToken in the answer.
        val request = page.reply(Activity.RESULT_OK, Intent().putExtra("response", """{"openid":"o1","access_token":"a1"}"""))
        assertEquals("all", request.getStringExtra("scope"))
        assertEquals("""{"data":{"openId":"o1","accessToken":"a1"}}""", page.answer(id))
        // A response without access_token answers sdk_failed. A cancelled result with no data
        // answers plain cancelled. Error extras are formatted into the error text.
        val answers = listOf(
                Intent().putExtra("response", """{"openid":"o1"}""") to cancelled("sdk_failed"),
                null to cancelled(),
                Intent().putExtra("error_code", 100).putExtra("error_msg", "m").putExtra("error_detail", "d") to cancelled("【错误代码】100\n【错误描述】m\n【错误详情】d"))
        for ((data, answer) in answers) {
            val next = page.send("oauthQq")
            page.reply(if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
            assertEquals(answer, page.answer(next))
        }
        val waiting = page.send("oauthQq")
        page.controller.pause().resume()
        assertEquals(cancelled(), page.answer(waiting))
    }
}
