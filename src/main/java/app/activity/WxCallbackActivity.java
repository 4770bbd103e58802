/*
 * Base activity that consumes one incoming intent, turns it into a response and finishes, so it
 * shows no screen of its own. An intent carrying both authCode and state extras becomes an
 * AuthResp directly; any other intent goes to WxLauncher, with this activity passed as the
 * response handler. handleResult logs each response, then routes AuthResp objects to
 * DingTalkLoginHandler and AuthResponse objects to MediaShareHandler.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.bridge.DingTalkLoginHandler;
import app.bridge.MediaShareHandler;

import x.WxLauncher;
import x.WxResponseHandler;

import z.AuthResp;
import z.AuthResponse;
import z.BaseRequest;
import z.BaseResponse;

public abstract class WxCallbackActivity
    extends Activity
    implements  WxResponseHandler {

  public final void handleIntent(final Intent intent) {
    final String errorStr = intent.getStringExtra("error");
    final String errCodeStr = errorStr == null ? "" : errorStr;
    // A missing or empty error extra means code 0, e.g. error "-4" gives -4; a non-numeric value
    // throws NumberFormatException from parseInt.
    final int errCode = Integer.parseInt(errCodeStr.isEmpty() ? "0" : errorStr);
    final String authCode = intent.getStringExtra("authCode");
    final String state = intent.getStringExtra("state");

    if (authCode != null && state != null) {
      final AuthResp authResp = new AuthResp();

      authResp.errCode = errCode;
      authResp.code = authCode;
      authResp.state = state;

      handleResult(authResp);
    } else {
      WxLauncher
          .create(this, "", false)
          .handle(intent, this);
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(getClass().getSimpleName(), "onCreate()");
    handleIntent(getIntent());
    finish();
  }

  @Override
  public void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    Log.d(getClass().getSimpleName(), "onNewIntent()");
    handleIntent(intent);
    finish();
  }

  @Override
  public void handleRequest(final BaseRequest request) {
    Log.d(getClass().getSimpleName(), "onReq()");
  }

  @Override
  public void handleResult(final BaseResponse response) {
    Log.d(
        getClass().getSimpleName(),
        "onResp() mErrCode=" + (response == null ? "(null)" : response.errCode) +
            " mErrStr=" + (response == null || response.errStr == null ? "(null)" : response.errStr)
    );

    // The two type checks are independent, so a response matching both is routed to both handlers.
    if (response instanceof AuthResp) {
      DingTalkLoginHandler.INSTANCE.onLoginResp((AuthResp)response);
    }

    if (response instanceof AuthResponse) {
      MediaShareHandler.INSTANCE.handleResponse((AuthResponse)response);
    }
  }
}
