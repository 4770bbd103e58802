/*
 * Turns the result of an image pick into a bridge reply. invoke receives the picked Uri array and
 * passes it to handleUris. handleUris decodes the first image into a Bitmap, re-encodes it as JPEG
 * and answers with its Base64 text and MIME type. An empty array is answered with cancelled. A
 * failure while decoding is rethrown unchecked instead of being answered.
 */
package app.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import kotlin.collections.MapsKt;

import java.io.ByteArrayOutputStream;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles imagePickCallback
 */
public final class ImagePickCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final Activity activity;
    public final WVJBWebView.WVJBResponseCallback callback;

    public ImagePickCallback(Activity activity, WVJBWebView.WVJBResponseCallback callback) {
        super(1);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object uris) {
        // uris must be a Uri array; any other type fails the cast.
        handleUris((Uri[]) uris);
        return kotlin.Unit.INSTANCE;
    }

    public void handleUris(Uri[] values) {
        try {
            if (values.length != 0) {
                // Only the single Uri taken by ArraysKt.first is encoded, whatever the array length.
                Uri uri = kotlin.collections.ArraysKt.first(values);
                Bitmap bitmap = null;
                // ImageDecoder is available from API 28 (P); older versions decode through the
                // MediaStore helper instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    ImageDecoder.Source source = ImageDecoder.createSource(activity.getContentResolver(), uri);
                    bitmap = ImageDecoder.decodeBitmap(source);
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The image is always re-encoded as JPEG at quality 100, whatever its source
                // format, which is why the MIME type in the reply is fixed to image/jpeg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] imageBytes = stream.toByteArray();

                // Base64.DEFAULT wraps its output with newlines; for example, 57 input bytes give
                // one 76-character line followed by a newline.
                String imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                ShareResult result = new ShareResult(null, MapsKt.mapOf(
                        kotlin.TuplesKt.to("imageMimeType", "image/jpeg"),
                        kotlin.TuplesKt.to("imageDataBase64", imageBase64)));
                callback.onResult(result);
                return;
            }
            // Reached only when the array is empty.
            callback.onResult(new ShareResult("cancelled", null));
        } catch (Throwable t) {
            // Every Throwable, including checked exceptions from decoding or a null array, leaves
            // this method, and the callback is not answered in that case.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions from decoding without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
