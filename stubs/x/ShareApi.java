/*
 * Stand-in for the DingTalk share SDK's client, which no registry serves. sendReq(request)
 * hands the message to DingTalk as an activity: action ACTION_SHARE with extras appId,
 * callbackPackage, title, description, thumbUrl, mediaType (text, web or image) and text,
 * pageUrl or imageUrl. DingTalk answers at <package>.ddshare.DDShareActivity (see WxLauncher).
 */
package x;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import z.ImageObject;
import z.MediaMessage;
import z.SendMessageRequest;
import z.TextObject;
import z.WebpageObject;

public class ShareApi {
  public static final String ACTION_SHARE = "com.android.dingtalk.share.action.SEND";

  private final Context context;
  private final String appId;

  // The flag is the SDK's signature check, which a stand-in has nothing to check against.
  public ShareApi(Context context, String appId, boolean checkSignature) {
    this.context = context;
    this.appId = appId;
  }

  // False when the message has no known media or no app takes it.
  public boolean sendReq(SendMessageRequest request) {
    MediaMessage message = request.message;
    Intent intent = new Intent(ACTION_SHARE)
        .putExtra("appId", appId)
        .putExtra("callbackPackage", context.getPackageName())
        .putExtra("title", message.title)
        .putExtra("description", message.description)
        .putExtra("thumbUrl", message.thumbUrl);
    if (message.mediaObject instanceof TextObject) {
      intent.putExtra("mediaType", "text").putExtra("text", ((TextObject) message.mediaObject).text);
    } else if (message.mediaObject instanceof WebpageObject) {
      intent.putExtra("mediaType", "web").putExtra("pageUrl", ((WebpageObject) message.mediaObject).url);
    } else if (message.mediaObject instanceof ImageObject) {
      intent.putExtra("mediaType", "image").putExtra("imageUrl", ((ImageObject) message.mediaObject).imageUrl);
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
