/*
 * Base activity that passes each incoming intent to the WeChat Open SDK and finishes immediately,
 * showing no screen. The SDK parses the intent and calls back onReq or onResp on this activity;
 * onResp logs the error code and string, then sends login responses to WeChatLoginHandler and
 * message-sending responses to WeChatShareHandler. Requests are only logged.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.bridge.WeChatLoginHandler;
import app.bridge.WeChatShareHandler;

public abstract class WxEntryBaseActivity
    extends Activity
    implements IWXAPIEventHandler {

  public final void handleWxIntent(final Intent intent) {
    // A fresh API object is built and registered for every intent, so the activity holds no API
    // object between deliveries.
    final IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
    iwxapi.registerApp("");
    iwxapi.handleIntent(intent, this);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(getClass().getSimpleName(), "onCreate()");
    handleWxIntent(getIntent());
    // Finishing right after handling keeps this activity from staying on screen.
    finish();
  }

  @Override
  public void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    Log.d(getClass().getSimpleName(), "onNewIntent()");
    handleWxIntent(intent);
    finish();
  }

  @Override
  public void onReq(final BaseReq req) {
    Log.d(getClass().getSimpleName(), "onReq()");
  }

  @Override
  public void onResp(final BaseResp resp) {
    Log.d(
        getClass().getSimpleName(),
        "onResp() errCode=" + (resp == null ? "(null)" : resp.errCode) +
            " errStr=" + (resp == null || resp.errStr == null ? "(null)" : resp.errStr)
    );

    if (resp instanceof SendAuth.Resp) {
      WeChatLoginHandler.INSTANCE.onLoginResp((SendAuth.Resp)resp);
    }

    if (resp instanceof SendMessageToWX.Resp) {
      WeChatShareHandler.INSTANCE.onShareResponse((SendMessageToWX.Resp)resp);
    }
  }
}
