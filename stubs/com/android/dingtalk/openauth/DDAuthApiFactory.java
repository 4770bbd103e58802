/*
 * Stand-in for the DingTalk login SDK, which no registry serves. authLogin hands the login to
 * DingTalk as an activity: action ACTION_AUTH_LOGIN with the parameters as extras (appId,
 * redirectUri, responseType, scope, state) and callbackPackage. DingTalk answers at
 * <package>.ddshare.DDShareActivity with the extras authCode, state and error.
 */
package com.android.dingtalk.openauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DDAuthApiFactory {
  public static final String ACTION_AUTH_LOGIN = "com.android.dingtalk.openauth.action.LOGIN";

  public interface IDDAuthApi {
    // False when no app takes the login.
    boolean authLogin();
  }

  public static IDDAuthApi createDDAuthApi(Context context, AuthLoginParam param) {
    return () -> {
      Intent intent = new Intent(ACTION_AUTH_LOGIN)
          .putExtra("appId", param.appId)
          .putExtra("redirectUri", param.redirectUri)
          .putExtra("responseType", param.responseType)
          .putExtra("scope", param.scope)
          .putExtra("state", param.state)
          .putExtra("callbackPackage", context.getPackageName());
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      if (intent.resolveActivity(context.getPackageManager()) == null) {
        return false;
      }
      context.startActivity(intent);
      return true;
    };
  }
}
