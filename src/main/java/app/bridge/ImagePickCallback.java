package app.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import c1.a0_2;

import java.io.ByteArrayOutputStream;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles imagePickCallback
 */
public final class ImagePickCallback extends m1.h_2 implements l1.l_2 {
    public final Activity activity;
    public final WVJBWebView.l_2 callback;

    public ImagePickCallback(Activity activity, WVJBWebView.l_2 callback) {
        super(1);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Object g(Object p1) {
        // p1 must be a Uri array; any other type fails the cast.
        handleUris((Uri[]) p1);
        return b1.j_2.a;
    }

    public void handleUris(Uri[] values) {
        try {
            // An empty array means nothing was picked, and it is reported as cancelled.
            if (values.length != 0) {
                // Only the single Uri taken by c1.h_2.f is encoded, whatever the array length.
                Uri uri = (Uri) c1.h_2.f(values);
                Bitmap bitmap = null;
                // ImageDecoder exists from API 28; older releases use the MediaStore getBitmap
                // path.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    ImageDecoder.Source source = ImageDecoder.createSource(activity.getContentResolver(), uri);
                    bitmap = ImageDecoder.decodeBitmap(source);
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The image is always re-encoded as JPEG at quality 100 whatever its source
                // format, which is why the reported MIME type is fixed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] imageBytes = stream.toByteArray();

                // Base64.DEFAULT inserts line breaks; every 3 input bytes become 4 characters.
                String imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                ShareResult result = new ShareResult(null, a0_2.e(
                        b1.h_2.a("imageMimeType", "image/jpeg"),
                        b1.h_2.a("imageDataBase64", imageBase64)));
                callback.onResult(result);
                return;
            }
            callback.onResult(new ShareResult("cancelled", null));
        } catch (Throwable t) {
            // Decoding failures propagate unchanged as unchecked, and the callback is not
            // answered.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions from decoding without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
