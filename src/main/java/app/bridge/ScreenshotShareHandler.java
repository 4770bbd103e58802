/*
 * Takes a photo through FilePickerHelper and returns it to the web page as base64 JPEG text.
 * takePhoto wraps the bridge callback in a ScreenshotCallback and hands it to capturePhoto. When
 * invoked with a Bitmap, the callback answers with the encoded image. When invoked with null, it
 * answers "cancelled".
 */
package app.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;

import app.activity.FilePickerHelper;

import kotlin.Unit;

import kotlin.collections.MapsKt;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class ScreenshotShareHandler {

    public static final ScreenshotShareHandler INSTANCE = new ScreenshotShareHandler();

    public final void takePhoto(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        FilePickerHelper.INSTANCE.capturePhoto(activity, new ScreenshotCallback(callback));
    }

    /**
     * Extends Kotlin's Lambda with arity 1 and implements Function1, so it can be passed where a
     * one-argument Kotlin function is expected.
     */
    public static final class ScreenshotCallback extends Lambda implements Function1 {
        public final WVJBWebView.WVJBResponseCallback callback;

        public ScreenshotCallback(WVJBWebView.WVJBResponseCallback callback) {
            super(1);
            this.callback = callback;
        }

        public final void invoke(Bitmap bitmap) {
            // Quality 100 keeps full JPEG quality. Base64.DEFAULT inserts line breaks into the
            // output.
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] bytes = stream.toByteArray();
                String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                // This result carries only the data map.
                callback.onResult(new ShareResult(
                        null,
                        MapsKt.mapOf(kotlin.TuplesKt.to("imageMimeType", "image/jpeg"),
                                kotlin.TuplesKt.to("imageDataBase64", base64))
                ));
                return;
            }
            // Only a null bitmap reaches here, and it is answered "cancelled".
            callback.onResult(new ShareResult("cancelled", null));
        }

        /**
         * This is the untyped entry point that Kotlin callers use: it casts the argument to
         * Bitmap, runs the typed invoke, and returns Unit as a Kotlin function with no result
         * must.
         */
        @Override
        public Object invoke(Object bitmap) {
            invoke((Bitmap) bitmap);
            return Unit.INSTANCE;
        }
    }
}
