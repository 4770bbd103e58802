/*
 * Stand-in for the QQ login SDK, which no registry serves, under the names its callers use. The
 * login is handed to QQ as an activity for result 11101 (action ACTION_LOGIN, extras app_id,
 * scope and authority); QQ's answer comes back to the activity and on to PickerCompat.
 */
package a1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class QqClient {
  public static final int REQUEST_LOGIN = 11101;
  public static final String ACTION_LOGIN = "com.tencent.qq.action.LOGIN";

  static boolean granted;
  // The login waiting for QQ's answer, and its listener.
  static QqClient pending;
  LoginListener listener;

  final String appId;
  final Context context;
  final String authority;

  QqClient(String appId, Context context, String authority) {
    this.appId = appId;
    this.context = context;
    this.authority = authority;
  }

  public static QqClient createInstance(String appId, Context context, String authority) {
    return new QqClient(appId, context.getApplicationContext(), authority);
  }

  // Whether the user has agreed to the SDK's terms; no login starts before.
  public static void setPermissionGranted(boolean granted) {
    QqClient.granted = granted;
  }

  // True while the session of the last login is unexpired.
  public boolean isSessionValid() {
    SharedPreferences prefs = context.getSharedPreferences("qq_session_" + appId, 0);
    return prefs.getString("access_token", null) != null
        && System.currentTimeMillis() < prefs.getLong("expires_at", 0);
  }

  public void login(Activity activity, String scope, LoginListener listener) {
    Intent intent = new Intent(ACTION_LOGIN)
        .putExtra("app_id", appId)
        .putExtra("scope", scope)
        .putExtra("authority", authority);
    if (!granted) {
      listener.onError(new LoginError(-1, "permission not granted", null));
    } else if (intent.resolveActivity(activity.getPackageManager()) == null) {
      listener.onError(new LoginError(-1, "QQ is not installed", null));
    } else {
      this.listener = listener;
      pending = this;
      activity.startActivityForResult(intent, REQUEST_LOGIN);
    }
  }

  // Keeps the session of a complete answer that says how long it lasts.
  void keep(JSONObject response) {
    if (response.has("access_token") && response.has("expires_in")) {
      context.getSharedPreferences("qq_session_" + appId, 0).edit()
          .putString("access_token", response.optString("access_token"))
          .putLong("expires_at", System.currentTimeMillis() + response.optLong("expires_in") * 1000)
          .apply();
    }
  }
}
