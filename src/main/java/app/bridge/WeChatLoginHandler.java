package app.bridge;

import android.app.Activity;
import android.util.Log;

import kotlin.collections.MapsKt;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import app.event.MainActivityResumeEvent;

/**
 * Handles weChatLogin handler
 */
public final class WeChatLoginHandler {

    public static final WeChatLoginHandler INSTANCE = new WeChatLoginHandler();
    static {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(INSTANCE)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(INSTANCE);
        }
    }

    /**
     * At most one login is pending; each answer clears it so a later response cannot reach the
     * same caller.
     */
    public static WVJBWebView.WVJBResponseCallback pendingCallback = null;

    /**
     * The state sent with the latest login; WeChat hands it back with the code, and a code that
     * comes with another state is not the answer to that login.
     */
    public static String pendingState = null;

    /**
     * ERR_OK sends resp.code if resp.state is the login's (else it answers nothing), user cancel
     * maps to cancelled, auth denied maps to denied, and every other code maps to sdk_failed.
     */
    public void onLoginResp(SendAuth.Resp resp) {
        Log.d(WeChatLoginHandler.class.getSimpleName(), "onResp() errCode=" + resp.errCode + " errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                // 操作成功
                if (pendingState == null || !pendingState.equals(resp.state)) {
                    break;
                }
                if (pendingCallback != null) {
                    pendingCallback.onResult(new ShareResult(null, MapsKt.mapOf(kotlin.TuplesKt.to("code", resp.code))));
                }
                pendingCallback = null;
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                // 用户取消
                if (pendingCallback != null) {
                    pendingCallback.onResult(new ShareResult("cancelled", null));
                }
                pendingCallback = null;
                break;
            }
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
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
        // Starting a new login answers an earlier pending caller with cancelled.
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
            pendingCallback = null;
        }
        pendingCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);

        // The app is registered with the SDK on every login, before the request is sent.
        api.registerApp("YOUR_WECHAT_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        pendingState = java.util.UUID.randomUUID().toString();
        req.state = pendingState;
        // sendReq only hands off the request; the result arrives later through onLoginResp, and a
        // main-activity resume in between cancels it. When WeChat can't take it, sdk_failed
        // answers at once.
        if (!api.sendReq(req)) {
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
