/*
 * Stand-in for the push SDK's Android client (Maven Central serves only its server SDK), with the
 * members the app calls. The registration id is made once for the installation and kept; the
 * badge number is kept where it can be read back. Both live in the SharedPreferences "jpush".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
  static SharedPreferences prefs(Context context) {
    return context.getApplicationContext().getSharedPreferences("jpush", 0);
  }

  /**
   * Only stores it; the real SDK also sets the launcher icon badge on supported phones.
   */
  public static void setBadgeNumber(Context context, int number) {
    prefs(context).edit().putInt("badgeNumber", number).apply();
  }

  public static String getRegistrationID(Context context) {
    String id = prefs(context).getString("registrationId", null);
    if (id == null) {
      id = UUID.randomUUID().toString().replace("-", "");
      prefs(context).edit().putString("registrationId", id).apply();
    }
    return id;
  }
}
