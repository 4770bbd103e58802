package app.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;

import app.activity.FilePickerHelper;

import b1.j_2;

import c1.a0_2;

import java.io.ByteArrayOutputStream;

import l1.l_2;

import m1.h_2;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class ScreenshotShareHandler {

    public static final ScreenshotShareHandler INSTANCE = new ScreenshotShareHandler();

    public final void captureScreenshot(Activity activity, JSONObject args, WVJBWebView.l_2 callback) {
        FilePickerHelper.INSTANCE.capturePhoto(activity, new ScreenshotCallback(callback));
    }

    public static final class ScreenshotCallback extends h_2 implements l_2 {
        public final WVJBWebView.l_2 callback;

        public ScreenshotCallback(WVJBWebView.l_2 callback) {
            super(1);
            this.callback = callback;
        }

        public final void invoke(Bitmap bitmap) {
            // Quality 100 keeps full JPEG quality. Flag 0 is Base64.DEFAULT, which inserts line
            // breaks into the output.
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] bytes = stream.toByteArray();
                String base64 = Base64.encodeToString(bytes, 0);
                // Mask 1 nulls the error, so this result carries only the data map.
                callback.onResult(new ShareResult(
                        null,
                        a0_2.e(b1.h_2.a("imageMimeType", "image/jpeg"),
                                b1.h_2.a("imageDataBase64", base64)),
                        1,
                        null
                ));
            }
            // A null bitmap ends here as "cancelled".
            callback.onResult(new ShareResult("cancelled", null, 2, null));
        }

        @Override
        public Object g(Object o) {
            // Any argument that is not a Bitmap (or null) throws ClassCastException.
            invoke((Bitmap) o);
            return j_2.a;
        }
    }
}
