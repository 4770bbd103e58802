/*
 * Builds a share request from a bridge call's JSON arguments, hands it to ShareApi, and answers
 * the web page once the outcome is known. share picks one media object by mediaObjectType, copies
 * the optional title, description and thumbnail URL, and checks the scene. It then parks the
 * callback in the static pendingCallback slot before sending. handleResponse later answers that
 * parked callback from the response code. Only one share waits at a time, and each path that
 * answers the parked callback also clears the slot.
 */
package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.event.MainActivityResumeEvent;
import app.json.JsonArgReader;
import x.ShareApi;
import z.ImageObject;
import z.MediaMessage;
import z.SendMessageRequest;
import z.TextObject;
import z.WebpageObject;
import z.AuthResponse;

public final class MediaShareHandler {

    public static final MediaShareHandler INSTANCE = new MediaShareHandler();
    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * Holds the callback of a share that was sent and not yet answered, or null when nothing
     * waits. share and handleResponse both use it, and each answers it at most once before
     * resetting it.
     */
    public static WVJBWebView.WVJBResponseCallback pendingCallback = null;

    static {
        // The isRegistered check keeps INSTANCE from being registered a second time.
        if (!EventBus.getDefault().isRegistered(INSTANCE)) {
            EventBus.getDefault().register(INSTANCE);
        }
    }

    public final void share(final Activity activity, final JSONObject args, final WVJBWebView.WVJBResponseCallback callback) {
        // A new share replaces any unanswered one: the earlier caller is told "cancelled" first,
        // so it is not left waiting after the slot is reused.
        if (pendingCallback != null) {
            pendingCallback.onResult(new ShareResult("cancelled", null));
            pendingCallback = null;
        }

        String title = JsonArgReader.getString(args, "title");
        String description = JsonArgReader.getString(args, "description");
        String thumbUrl = JsonArgReader.getString(args, "thumbUrl");
        String scene = JsonArgReader.getString(args, "scene");
        String mediaObjectType = JsonArgReader.getString(args, "mediaObjectType");

        JSONObject textObject = JsonArgReader.getJSONObject(args, "mediaObjectForText");
        JSONObject imageObject = JsonArgReader.getJSONObject(args, "mediaObjectForImage");
        JSONObject webObject = JsonArgReader.getJSONObject(args, "mediaObjectForWeb");

        ShareApi shareClient = new ShareApi(activity, APP_ID, true);

        SendMessageRequest request = new SendMessageRequest();
        MediaMessage message = new MediaMessage();
        request.message = message;

        // The type chooses which single JSON object is read. For example, "web" takes pageUrl from
        // mediaObjectForWeb into a WebpageObject and ignores the text and image objects. A null or
        // unknown type is answered "invalid_params" and nothing is sent.
        if (mediaObjectType != null) {
            switch (mediaObjectType) {
                case "text":
                    if (textObject != null) {
                        // A missing or unreadable value leaves the field null.
                        String text = null;
                        try {
                            text = textObject.getString("text");
                        } catch (Throwable e) {
                        }
                        TextObject obj = new TextObject();
                        obj.text = text;
                        message.mediaObject = obj;
                    }
                    // A null object for the chosen type leaves mediaObject unset and ends the call
                    // with "invalid_params"; the web and image cases repeat this check.
                    if (textObject == null) {
                        callback.onResult(new ShareResult("invalid_params", null));
                        return;
                    }
                    break;
                case "web":
                    if (webObject != null) {
                        String pageUrl = null;
                        try {
                            pageUrl = webObject.getString("pageUrl");
                        } catch (Throwable e) {
                        }
                        WebpageObject obj = new WebpageObject();
                        obj.url = pageUrl;
                        message.mediaObject = obj;
                    }
                    if (webObject == null) {
                        callback.onResult(new ShareResult("invalid_params", null));
                        return;
                    }
                    break;
                case "image":
                    if (imageObject != null) {
                        String imageUrl = null;
                        try {
                            imageUrl = imageObject.getString("imageUrl");
                        } catch (Throwable e) {
                        }
                        ImageObject obj = new ImageObject();
                        obj.imageUrl = imageUrl;
                        message.mediaObject = obj;
                    }
                    if (imageObject == null) {
                        callback.onResult(new ShareResult("invalid_params", null));
                        return;
                    }
                    break;
                default:
                    callback.onResult(new ShareResult("invalid_params", null));
                    return;
            }
        } else {
            callback.onResult(new ShareResult("invalid_params", null));
            return;
        }

        // These three are optional, and a null argument leaves the MediaMessage default in place.
        if (title != null) message.title = title;
        if (description != null) message.description = description;
        if (thumbUrl != null) message.thumbUrl = thumbUrl;

        // Only the "session" scene is accepted.
        if (scene != null && !kotlin.jvm.internal.Intrinsics.areEqual(scene, "session")) {
            // A missing scene passes. Any other value, such as "timeline", ends here with the
            // request built but never sent, and pendingCallback stays null.
            callback.onResult(new ShareResult("invalid_params", null));
            return;
        }

        // The callback is stored before sendReq is called. If it returns false, that same callback
        // gets sdk_failed and the slot is cleared, so no later response can reach it.
        pendingCallback = callback;
        // When sendReq returns true, the callback stays parked until handleResponse runs for the
        // outcome.
        if (!shareClient.sendReq(request)) {
            if (pendingCallback != null) pendingCallback.onResult(new ShareResult("sdk_failed", null));
            pendingCallback = null;
        }
    }

    /**
     * Maps the code in resp.errCode to a result: -4 gives "denied", -2 gives "cancelled", any other
     * nonzero gives "sdk_failed", and 0 gives a null result. With nothing pending, the response is
     * dropped.
     */
    public final void handleResponse(AuthResponse resp) {
        // Every branch clears the slot, so a second response for the same request finds nothing
        // and is dropped. For example, errCode -2 answers "cancelled" once and leaves null behind.
        int errCode = resp.errCode;
        if (errCode == -4) {
            if (pendingCallback != null) pendingCallback.onResult(new ShareResult("denied", null));
            pendingCallback = null;
        } else if (errCode == -2) {
            if (pendingCallback != null) pendingCallback.onResult(new ShareResult("cancelled", null));
            pendingCallback = null;
        } else if (errCode != 0) {
            if (pendingCallback != null) pendingCallback.onResult(new ShareResult("sdk_failed", null));
            pendingCallback = null;
        } else {
            if (pendingCallback != null) pendingCallback.onResult(null);
            pendingCallback = null;
        }
    }

    /**
     * This subscriber is registered by the static block but ignores the resume event, so returning
     * to the main activity does not cancel a parked share here.
     */
    @Subscribe
    public final void onMainActivityResume(MainActivityResumeEvent event) {
        // no-op
    }
}
