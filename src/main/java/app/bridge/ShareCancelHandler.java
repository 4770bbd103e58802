/*
 * Lets the web page cancel a waiting share, and cancels it itself when the main activity resumes.
 * Both paths answer the parked callback with "cancelled" and clear the slot. The static block
 * registers it on EventBus once so it receives the resume event.
 */
package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.event.MainActivityResumeEvent;

public final class ShareCancelHandler {

    public static final ShareCancelHandler INSTANCE = new ShareCancelHandler();

    public static WVJBWebView.WVJBResponseCallback pendingCallback = null;

    static {
        if (!EventBus.getDefault().isRegistered(INSTANCE)) {
            EventBus.getDefault().register(INSTANCE);
        }
    }

    public final void cancelShare(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
            pendingCallback = null;
        }
        // The cancel request itself always gets a null result, whether or not anything was
        // waiting.
        callback.onResult(null);
    }

    @Subscribe
    public final void onMainActivityResume(MainActivityResumeEvent event) {
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
        }
        pendingCallback = null;
    }
}
