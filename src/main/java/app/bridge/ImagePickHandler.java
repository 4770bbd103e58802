package app.bridge;

import android.app.Activity;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

import app.activity.FilePickerHelper;

/**
 * Handles imagePick handler
 */
public final class ImagePickHandler {

    public static final ImagePickHandler INSTANCE = new ImagePickHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) {
        FilePickerHelper.INSTANCE.pickFiles(activity, false, new String[]{"image/*"}, new ImagePickCallback(activity, callback));
    }
}
