/*
 * Builds an ACTION_SEND intent from the optional text, url and imageUrl arguments and hands it to
 * a chooser, which answers the caller through ShareResultCallback. A content URI for the image
 * that is served by this app's own provider is refused with invalid_params before anything is
 * launched.
 */
package app.bridge;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import app.activity.FilePickerHelper;
import app.json.JsonArgReader;

/**
 * Handles share handler
 */
public final class ShareHandler {

    public static final ShareHandler INSTANCE = new ShareHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        String text = JsonArgReader.getString(args, "text");
        String url = JsonArgReader.getString(args, "url");
        String imageUrl = JsonArgReader.getString(args, "imageUrl");

        Log.d(ShareHandler.class.getSimpleName(), "paramText: " + (text == null ? "(null)" : text) + " paramUrl: " + (url == null ? "(null)" : url) + " paramImageUrl: " + (imageUrl == null ? "(null)" : imageUrl));

        Uri imageUri = imageUrl == null ? null : Uri.parse(imageUrl);
        // The intent carries FLAG_GRANT_READ_URI_PERMISSION, so a URI from this app's own provider
        // would be readable by the receiving app; such URIs are refused here.
        if (imageUri != null && isOwnContentUri(activity, imageUri)) {
            callback.onResult(new ShareResult("invalid_params", null));
            return;
        }

        // The type stays text/plain even when an image stream is attached.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (text != null) {
            if (url == null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            } else {
                intent.putExtra(Intent.EXTRA_TITLE, text);
            }
        }
        if (url != null) {
            intent.putExtra(Intent.EXTRA_TEXT, url);
        }
        if (imageUrl != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        FilePickerHelper.INSTANCE.launchChooser(activity, intent, new ShareResultCallback(callback));
    }

    private static boolean isOwnContentUri(Activity activity, Uri uri) {
        // Schemes other than content, such as file or https, return false here and are allowed.
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String authority = uri.getAuthority();
        if (authority == null) {
            return false;
        }
        // Looks up the provider that claims the authority; an authority that no provider claims
        // returns null and counts as not this app's own.
        ProviderInfo info = activity.getPackageManager().resolveContentProvider(authority, 0);
        return info != null && activity.getPackageName().equals(info.packageName);
    }
}
