/*
 * Stand-in for the DingTalk share SDK's client, which no registry serves. i(request) hands the
 * message to DingTalk as an activity: action ACTION_SHARE with extras appId, callbackPackage,
 * title, description, thumbUrl, mediaType (text, web or image) and text, pageUrl or imageUrl.
 * DingTalk answers at <package>.ddshare.DDShareActivity (see WxLauncher).
 */
package x;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import z.d_2;
import z.e_2;
import z.g_2;
import z.h_2;
import z.j_2;

public class b_2 {
  public static final String ACTION_SHARE = "com.android.dingtalk.share.action.SEND";

  private final Context context;
  private final String appId;

  // The flag is the SDK's signature check, which a stand-in has nothing to check against.
  public b_2(Context context, String appId, boolean checkSignature) {
    this.context = context;
    this.appId = appId;
  }

  // False when the message has no known media or no app takes it.
  public boolean i(j_2 request) {
    e_2 message = request.b;
    Intent intent = new Intent(ACTION_SHARE)
        .putExtra("appId", appId)
        .putExtra("callbackPackage", context.getPackageName())
        .putExtra("title", message.b)
        .putExtra("description", message.c)
        .putExtra("thumbUrl", message.e);
    if (message.f instanceof g_2) {
      intent.putExtra("mediaType", "text").putExtra("text", ((g_2) message.f).a);
    } else if (message.f instanceof h_2) {
      intent.putExtra("mediaType", "web").putExtra("pageUrl", ((h_2) message.f).a);
    } else if (message.f instanceof d_2) {
      intent.putExtra("mediaType", "image").putExtra("imageUrl", ((d_2) message.f).b);
    } else {
      return false;
    }
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    if (intent.resolveActivity(context.getPackageManager()) == null) {
      return false;
    }
    context.startActivity(intent);
    return true;
  }
}
