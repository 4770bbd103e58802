/*
 * Answers a bridge call with this app's package id, display label, version name and version code,
 * plus the device's Android release, all as strings in a ShareResult payload with no error code.
 */
package app.bridge;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import kotlin.collections.MapsKt;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles appInfo handler
 */
public final class AppInfoHandler {

    public static final AppInfoHandler INSTANCE = new AppInfoHandler();

    public void handle(Activity activity, JSONObject args, WVJBWebView.WVJBResponseCallback callback) throws PackageManager.NameNotFoundException {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // versionCode is an int, so String.valueOf turns it into text to match the other
            // values; for example, 42 becomes "42".
            ShareResult result = new ShareResult(null, MapsKt.mapOf(kotlin.TuplesKt.to("id", pInfo.packageName), kotlin.TuplesKt.to("name", pInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString()), kotlin.TuplesKt.to("versionName", pInfo.versionName), kotlin.TuplesKt.to("versionCode", String.valueOf(pInfo.versionCode)), kotlin.TuplesKt.to("androidVersion", Build.VERSION.RELEASE)));
            callback.onResult(result);
    }
}
