/*
 * Stand-in for the DingTalk share SDK's answer reader (see ShareApi). DingTalk answers a share
 * with the extras errCode (0 success, -2 cancelled, -4 denied) and errStr; handle turns them into
 * a z.AuthResponse for the handler.
 */
package x;

import android.content.Context;
import android.content.Intent;

import z.AuthResponse;

public class WxLauncher {
  public static WxLauncher create(Context context, String appId, boolean checkSignature) {
    return new WxLauncher();
  }

  // False when the intent carries no answer.
  public boolean handle(Intent intent, WxResponseHandler handler) {
    if (intent == null || !intent.hasExtra("errCode")) {
      return false;
    }
    AuthResponse response = new AuthResponse();
    response.errCode = intent.getIntExtra("errCode", 0);
    response.errStr = intent.getStringExtra("errStr");
    handler.handleResult(response);
    return true;
  }
}
