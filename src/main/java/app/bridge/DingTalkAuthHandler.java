package app.bridge;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import kotlin.collections.MapsKt;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import app.event.MainActivityResumeEvent;
import app.json.JsonArgReader;

/**
 * Handles dingTalkAuth handler
 */
public final class DingTalkAuthHandler implements a1.c_2 {

    public static final DingTalkAuthHandler INSTANCE = new DingTalkAuthHandler();
    static {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(INSTANCE)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(INSTANCE);
        }
    }

    /**
     * Holds the single outstanding auth request; it is cleared after every answer so each caller
     * is answered once.
     */
    public static WVJBWebView.WVJBResponseCallback pendingCallback = null;

    // login cancelled
    @Override
    public void a() {
        Log.d(DingTalkAuthHandler.class.getSimpleName(), "⚠️onCancel()");
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
        }
        pendingCallback = null;
    }

    // login failed
    @Override
    public void b(a1.e_2 error) {
        Log.d(DingTalkAuthHandler.class.getSimpleName(), "⚠️onError() error=" + error);
        if (pendingCallback != null) {
            // Without an error object the caller gets a fixed message; otherwise the code,
            // description and detail go on separate lines.
            pendingCallback.onResult(new ShareResult(error != null ? "【错误代码】" + error.a + "\n" + "【错误描述】" + error.b + "\n" + "【错误详情】" + error.c : "未知错误", null));
        }
        pendingCallback = null;
    }

    // login finished with a response
    @Override
    public void c(Object response) {
        Log.d(DingTalkAuthHandler.class.getSimpleName(), "⚠️onComplete() response=" + response + " response.javaClass=" + (response != null ? response.getClass() : null));

        // A response that is not a JSONObject answers nothing, so the callback stays pending until
        // a resume or another login.
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;

            String openId = JsonArgReader.getString(json, "openid");
            String accessToken = JsonArgReader.getString(json, "access_token");
            // Both openid and access_token must be present; if either is missing, sdk_failed is
            // reported.
            if (openId == null || accessToken == null) {
                if (pendingCallback != null) {
                    pendingCallback.onResult(new ShareResult("sdk_failed", null));
                }
                pendingCallback = null;
            } else {
                if (pendingCallback != null) {
                    pendingCallback.onResult(new ShareResult(null, MapsKt.mapOf(
                            kotlin.TuplesKt.to("openId", openId),
                            kotlin.TuplesKt.to("accessToken", accessToken))));
                }
                pendingCallback = null;
            }
        }
    }

    public void login(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) throws PackageManager.NameNotFoundException {
        // A second login cancels the earlier pending caller before storing the new one.
        if (pendingCallback != null) {
            if (pendingCallback != null) {
                pendingCallback.onResult(new ShareResult("cancelled", null));
            }
            pendingCallback = null;
        }
        pendingCallback = callback;

        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

        String dingDingAppId = "YOUR_APP_ID";

        // The provider authority is the package name plus ".fileProvider"; for example, "app.demo"
        // gives "app.demo.fileProvider".
        a1.d_2 mPickerCompat = a1.d_2.f(dingDingAppId, activity, pInfo.packageName + ".fileProvider");
        a1.d_2.m(true);
        // When i() is true, j() is not called, so the callback stays pending until a resume or
        // another login.
        if (!mPickerCompat.i()) {
            mPickerCompat.j(activity, "all", this);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onMainActivityResume(MainActivityResumeEvent event) {
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
        }
        pendingCallback = null;
    }
}
