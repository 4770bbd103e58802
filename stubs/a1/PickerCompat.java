/*
 * Stand-in for the QQ login SDK's result entry (see QqClient). QQ answers request 11101 with
 * RESULT_OK and either the extra "response" (JSON text with openid, access_token, expires_in) or
 * "error_code", "error_msg" and "error_detail"; any other result is a cancel. A null listener
 * means the one the login was started with.
 */
package a1;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public final class PickerCompat {
  public static boolean onActivityResult(int requestCode, int resultCode, Intent data, LoginListener listener) {
    QqClient login = QqClient.pending;
    if (requestCode != QqClient.REQUEST_LOGIN || login == null && listener == null) {
      return false;
    }
    QqClient.pending = null;
    LoginListener target = listener != null ? listener : login.listener;
    if (resultCode != Activity.RESULT_OK || data == null) {
      target.onCancel();
    } else if (data.hasExtra("error_code")) {
      target.onError(new LoginError(data.getIntExtra("error_code", -1), data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
    } else {
      try {
        JSONObject response = new JSONObject(String.valueOf(data.getStringExtra("response")));
        if (login != null) {
          login.keep(response);
        }
        target.onComplete(response);
      } catch (JSONException e) {
        target.onError(new LoginError(-4, "invalid response", e.getMessage()));
      }
    }
    return true;
  }
}
