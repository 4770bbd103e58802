/*
 * Runs a login for a bridge call and answers the caller later through listener methods. login
 * stores the callback in the static pendingCallback, creates the client and starts its login with
 * this instance as the listener. onCancel, onError, onComplete and the EventBus resume handler
 * then answer the stored callback and clear it. A newer login or a main-activity resume answers an
 * older pending callback with cancelled. The static block registers the single instance with the
 * default EventBus when the class loads.
 */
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
public final class DingTalkAuthHandler implements a1.LoginListener {

    public static final DingTalkAuthHandler INSTANCE = new DingTalkAuthHandler();
    static {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(INSTANCE)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(INSTANCE);
        }
    }

    /**
     * The one caller waiting for a login result; null means no caller is waiting. Every path that
     * answers it also sets it back to null, so each stored callback gets at most one reply.
     */
    public static WVJBWebView.WVJBResponseCallback pendingCallback = null;

    // login cancelled
    @Override
    public void onCancel() {
        Log.d(DingTalkAuthHandler.class.getSimpleName(), "⚠️onCancel()");
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
        }
        pendingCallback = null;
    }

    // login failed
    @Override
    public void onError(a1.LoginError error) {
        Log.d(DingTalkAuthHandler.class.getSimpleName(), "⚠️onError() error=" + error);
        if (pendingCallback != null) {
            // A null error is answered with a fixed fallback message. Otherwise the message joins
            // errorCode, errorMessage and errorDetail on three labeled lines separated by
            // newlines.
            pendingCallback.onResult(new ShareResult(error != null ? "【错误代码】" + error.errorCode + "\n" + "【错误描述】" + error.errorMessage + "\n" + "【错误详情】" + error.errorDetail : "未知错误", null));
        }
        pendingCallback = null;
    }

    // login finished with a response
    @Override
    public void onComplete(Object response) {
        Log.d(DingTalkAuthHandler.class.getSimpleName(), "⚠️onComplete() response=" + response + " response.javaClass=" + (response != null ? response.getClass() : null));

        // Only a JSONObject response is handled. Any other type, including null, answers nothing,
        // and the callback stays pending until a resume or a new login.
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;

            String openId = JsonArgReader.getString(json, "openid");
            String accessToken = JsonArgReader.getString(json, "access_token");
            // Both openid and access_token must be present; if either is missing, the caller gets
            // sdk_failed instead of the payload.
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
        // An earlier caller that is still waiting is answered with cancelled before it is
        // replaced, so it is not left without a reply.
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
            pendingCallback = null;
        }
        pendingCallback = callback;

        // This runs after pendingCallback is stored, so if it throws NameNotFoundException, the
        // new callback stays pending until a resume or another login.
        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

        String qqAppId = "YOUR_APP_ID";

        // The provider authority is the package name plus ".fileProvider"; for example, app.demo
        // becomes app.demo.fileProvider.
        a1.QqClient qqClient = a1.QqClient.createInstance(qqAppId, activity, pInfo.packageName + ".fileProvider");
        a1.QqClient.setPermissionGranted(true);
        // When isSessionValid() is true, login() is not called, so the callback stays pending until
        // a resume or another login.
        if (!qqClient.isSessionValid()) {
            qqClient.login(activity, "all", this);
        }
    }

    /**
     * Each MainActivityResumeEvent posted on the default bus answers a waiting caller with
     * cancelled and clears it. With no caller waiting, it does nothing.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onMainActivityResume(MainActivityResumeEvent event) {
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
        }
        pendingCallback = null;
    }
}
