/*
 * Builds one screen: a WVJBWebView filling a FrameLayout, which it hands to WebViewController to
 * load the home page. It also starts an update check on the main coroutine scope. After setup, the
 * activity mostly relays. Each lifecycle step and the back key become an event on the default
 * EventBus, and activity results and permission results go to FilePickerHelper.INSTANCE, so other
 * code reacts to them instead of the activity.
 */
package app.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

import app.event.MainActivityBackEvent
import app.event.MainActivityResumeEvent
import app.event.MainActivityStartEvent
import app.event.MainActivityStopEvent
import app.event.PausingEvent

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * 启动页：承载 WebView，把生命周期与返回键交给页面
 */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = FrameLayout(this)
        val webView = WVJBWebView(this)
        layout.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(layout)
        // setContentView has already run, so the view is attached to the window before the first
        // page load starts.
        WebViewController(webView, this, layout).loadHomePage()

        // Launch on the main dispatcher queues the block instead of running it inline, so the
        // check starts only after onCreate has returned.
        MainScope().launch {
            // A check that fails, with no server for instance, is logged and the app goes on.
            try {
                UpdateChecker.checkForUpdate(this@MainActivity)
            } catch (e: Exception) {
                Log.w(MainActivity::class.java.simpleName, "checkForUpdate() failed", e)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().post(MainActivityStartEvent())
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(MainActivityResumeEvent())
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(PausingEvent())
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().post(MainActivityStopEvent())
    }

    // The page decides what back does, through exit or hide.
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // super is not called, so the default finish never happens here. Leaving the screen
        // depends on whatever subscribes to MainActivityBackEvent.
        EventBus.getDefault().post(MainActivityBackEvent())
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on whatever its request code, so the helper receives results it
        // did not ask for as well.
        FilePickerHelper.INSTANCE.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        FilePickerHelper.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
