/*
 * Checks the push calls through Page: the installation id answered to the page, the badge number
 * kept in shared preferences, and a received-notification broadcast forwarded to the page as a
 * bridge call.
 */
package app

import android.content.Context
import android.content.Intent
import cn.jpush.android.service.JPushMessageReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun getJiguangIdAnswersTheInstallationsId() {
        val page = Page()
        val first = JSONObject(page.call("getJiguangId")).getJSONObject("data").getString("value")
        // The id is 32 lowercase hex digits and is the same on every call.
        assertTrue(first, first.matches(Regex("[0-9a-f]{32}")))
        assertEquals("""{"data":{"value":"$first"}}""", page.call("getJiguangId"))
    }

    @Test
    fun setBadgeNumberKeepsTheNumberAndRefusesNone() {
        val page = Page()
        // Reads the stored number, or -1 when none is stored.
        val badge = { page.activity.getSharedPreferences("jpush", Context.MODE_PRIVATE).getInt("badgeNumber", -1) }
        assertEquals("null", page.call("setBadgeNumber", args("""{"value":5}""")))
        assertEquals(5, badge())
        // A value that is not a number is refused and leaves the stored 5 alone.
        assertEquals(cancelled("invalid_params"), page.call("setBadgeNumber", args("""{"value":"many"}""")))
        assertEquals(5, badge())
    }

    @Test
    fun anArrivingNotificationReachesThePage() {
        val page = Page()
        // setPackage keeps the broadcast within this app. The extras string reaches the page as a
        // parsed JSON object.
        page.activity.sendBroadcast(Intent(JPushMessageReceiver.ACTION_NOTIFICATION_RECEIVED).setPackage(page.activity.packageName)
                .putExtra("msgId", "m1").putExtra("title", "T").putExtra("content", "C").putExtra("extras", """{"k":"v"}"""))
        idle()
        assertEquals("""{"method":"notificationReceived","args":{"id":"m1","title":"T","content":"C","extras":{"k":"v"}}}""",
                page.messages().last().getJSONObject("data").toString())
    }
}
