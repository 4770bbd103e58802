package app.bridge;

import android.app.Activity;

import kotlin.collections.MapsKt;

import com.android.dingtalk.openauth.AuthLoginParam;
import com.android.dingtalk.openauth.DDAuthApiFactory;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import app.event.MainActivityResumeEvent;

/**
 * Handles dingTalkLogin handler
 */
public final class DingTalkLoginHandler {

    public static final DingTalkLoginHandler INSTANCE = new DingTalkLoginHandler();
    static {
        // Registration with EventBus is skipped when isRegistered already reports the instance, so it
        // happens at most once.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(INSTANCE)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(INSTANCE);
        }
    }

    /**
     * At most one login is outstanding; every path that answers it resets this to null, so no
     * caller is answered twice.
     */
    public static WVJBWebView.WVJBResponseCallback pendingCallback = null;

    /**
     * The state sent with the latest login; DingTalk hands it back with the code, and a code that
     * comes with another state is not the answer to that login.
     */
    public static String pendingState = null;

    /**
     * Maps resp.errCode: 0 with a code in resp.code and the login's state in resp.state is success,
     * -2 is cancelled, -4 is denied, and any other value is sdk_failed.
     */
    public void onLoginResp(z.AuthResp resp) {
        switch (resp.errCode) {
            case 0: {
                // 操作成功
                String code = resp.code;
                if (code != null && pendingState != null && pendingState.equals(resp.state)) {
                    if (pendingCallback != null) {
                        pendingCallback.onResult(new ShareResult(null, MapsKt.mapOf(kotlin.TuplesKt.to("code", code))));
                    }
                    pendingCallback = null;
                } else {
                    // A success without a code, or with another state, answers nothing and leaves
                    // pendingCallback set until a resume or a new login.
                }
                break;
            }
            case -2: {
                // 用户取消
                if (pendingCallback != null) {
                    pendingCallback.onResult(new ShareResult("cancelled", null));
                }
                pendingCallback = null;
                break;
            }
            case -4: {
                // 用户拒绝
                if (pendingCallback != null) {
                    pendingCallback.onResult(new ShareResult("denied", null));
                }
                pendingCallback = null;
                break;
            }
            default: {
                if (pendingCallback != null) {
                    pendingCallback.onResult(new ShareResult("sdk_failed", null));
                }
                pendingCallback = null;
                break;
            }
        }
    }

    public void login(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        // A login started while another is pending first answers the earlier caller with
        // cancelled.
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
            pendingCallback = null;
        }
        pendingCallback = callback;

        AuthLoginParam.AuthLoginParamBuilder builder = AuthLoginParam.AuthLoginParamBuilder.newBuilder();
        builder.appId("YOUR_DINGTALK_APP_ID");
        builder.redirectUri("https://app.company.example/.oauth/dingtalk");
        builder.responseType("code");
        builder.scope("openid%20corpid");
        pendingState = java.util.UUID.randomUUID().toString();
        builder.state(pendingState);
        // When DingTalk can't take the login, the caller gets sdk_failed at once.
        if (!DDAuthApiFactory.createDDAuthApi(activity, builder.build()).authLogin()) {
            pendingCallback.onResult(new ShareResult("sdk_failed", null));
            pendingCallback = null;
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
