/*
 * Stand-in for the QQ login SDK's result entry (see d_2). QQ answers request 11101 with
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
  public static boolean onActivityResult(int requestCode, int resultCode, Intent data, c_2 listener) {
    d_2 login = d_2.pending;
    if (requestCode != d_2.REQUEST_LOGIN || login == null && listener == null) {
      return false;
    }
    d_2.pending = null;
    c_2 target = listener != null ? listener : login.listener;
    if (resultCode != Activity.RESULT_OK || data == null) {
      target.a();
    } else if (data.hasExtra("error_code")) {
      target.b(new e_2(data.getIntExtra("error_code", -1), data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
    } else {
      try {
        JSONObject response = new JSONObject(String.valueOf(data.getStringExtra("response")));
        if (login != null) {
          login.keep(response);
        }
        target.c(response);
      } catch (JSONException e) {
        target.b(new e_2(-4, "invalid response", e.getMessage()));
      }
    }
    return true;
  }
}
