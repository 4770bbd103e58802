package app.bridge;

import android.app.Activity;

import c1.z_2;

import com.android.dingtalk.openauth.AuthLoginParam;
import com.android.dingtalk.openauth.DDAuthApiFactory;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import event.MainActivityResumeEvent;

/**
 * Handles dingTalkLogin handler
 */
public final class DingTalkLoginHandler {

    public static final DingTalkLoginHandler INSTANCE = new DingTalkLoginHandler();
    static {
        // Registration through a2.c_2 is skipped when j() already reports the instance, so it
        // happens at most once.
        if (!a2.c_2.c().j(INSTANCE)) {
            a2.c_2.c().p(INSTANCE);
        }
    }

    /**
     * At most one login is outstanding; every path that answers it resets this to null, so no
     * caller is answered twice.
     */
    public static WVJBWebView.l_2 pendingCallback = null;

    /**
     * Maps resp.a: 0 with a code in resp.d is success, -2 is cancelled, -4 is denied, and any
     * other value is sdk_failed.
     */
    public void onLoginResp(z.i_2 resp) {
        switch (resp.a) {
            case 0: {
                // 操作成功
                String code = resp.d;
                if (code != null) {
                    if (pendingCallback != null) {
                        pendingCallback.onResult(new ShareResult(null, z_2.b(b1.h_2.a("code", code))));
                    }
                    pendingCallback = null;
                } else {
                    // A success without a code answers nothing and leaves pendingCallback set
                    // until a resume or a new login.
                    final class DingTalkLoginNoop extends m1.h_2 implements l1.a_2 {
                        DingTalkLoginNoop() {
                            super(0);
                        }
                    };
                    new DingTalkLoginNoop();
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

    public void login(Activity activity, JSONObject args, WVJBWebView.l_2 callback) {
        // A login started while another is pending first answers the earlier caller with
        // cancelled.
        if (pendingCallback != null) {
            if (pendingCallback != null) {
                pendingCallback.onResult(new ShareResult("cancelled", null));
            }
            pendingCallback = null;
        }
        pendingCallback = callback;

        AuthLoginParam.AuthLoginParamBuilder builder = AuthLoginParam.AuthLoginParamBuilder.newBuilder();
        builder.appId("YOUR_DINGTALK_APP_ID");
        builder.redirectUri("https://app.company.example/.oauth/dingtalk");
        builder.responseType("code");
        builder.scope("openid%20corpid");
        builder.state("");
        DDAuthApiFactory.createDDAuthApi(activity, builder.build()).authLogin();
    }

    @a2.m_2
    public void onMainActivityResume(MainActivityResumeEvent event) {
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
        }
        pendingCallback = null;
    }
}
