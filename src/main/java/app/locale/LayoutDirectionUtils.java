/*
 * Forwards to Android TextUtils to get a locale's left-to-right or right-to-left direction.
 */
package app.locale;

import android.text.TextUtils;

import java.util.Locale;

public abstract class LayoutDirectionUtils {
    public static int getLayoutDirection(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
