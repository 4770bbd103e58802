package app

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    @Test
    fun getInfoAnswersTheManifest() {
        val answer = Page().call("getInfo")
        assertEquals("""{"data":{"id":"com.example.main.android","name":"Demo App","versionName":"1.0.0","versionCode":"1","androidVersion":"${Build.VERSION.RELEASE}"}}""", answer)
    }
}
