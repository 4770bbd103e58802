package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import a2.c_2;
import a2.m_2;
import event.MainActivityResumeEvent;

public final class ShareCancelHandler {

    public static final ShareCancelHandler INSTANCE = new ShareCancelHandler();

    public static WVJBWebView.l_2 pendingCallback = null;

    static {
        if (!c_2.c().j(INSTANCE)) {
            c_2.c().p(INSTANCE);
        }
    }

    /**
     * Any pending callback held here is resolved as "cancelled". The caller is always answered
     * with a null result.
     */
    public final void cancelShare(Activity activity, JSONObject args, WVJBWebView.l_2 callback) {
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null, 2, null));
            pendingCallback = null;
        }
        callback.onResult(null);
    }

    @m_2
    public final void onMainActivityResume(MainActivityResumeEvent event) {
        // On resume a pending callback is answered "cancelled", and the slot is cleared either
        // way.
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null, 2, null));
        }
        pendingCallback = null;
    }
}
