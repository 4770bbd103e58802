package app.bridge;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import c1.a0_2;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles appInfo handler
 */
public final class AppInfoHandler {

    public static final AppInfoHandler INSTANCE = new AppInfoHandler();

    /**
     * The lookup is for this app's own package, so the declared NameNotFoundException reaches the
     * caller only if that lookup fails.
     */
    public void handle(Activity activity, JSONObject args, WVJBWebView.l_2 callback) throws PackageManager.NameNotFoundException {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // All values are sent as strings; for example, versionCode 42 is sent as "42".
            ShareResult result = new ShareResult(null, a0_2.e(b1.h_2.a("id", pInfo.packageName), b1.h_2.a("name", pInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString()), b1.h_2.a("versionName", pInfo.versionName), b1.h_2.a("versionCode", String.valueOf(pInfo.versionCode)), b1.h_2.a("androidVersion", Build.VERSION.RELEASE)));
            callback.onResult(result);
    }
}
