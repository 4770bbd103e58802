/*
 * Gives a locale's layout direction through a static implementation object that is fixed once, at
 * class initialization, to DefaultLayoutDirectionImpl. The call path is getLayoutDirection, then
 * IMPL, then LayoutDirectionUtils, which asks the platform's TextUtils.
 */
package app.locale;

import java.util.Locale;

/**
 * Utility methods for working with Locales.
 */
public abstract class LayoutDirectionProvider {
    public static final LayoutDirectionProvider.LayoutDirectionImpl IMPL;
    public static final Locale ROOT_LOCALE = new Locale("", "");
    public static String arabicScript = "Arab";
    public static String hebrewScript = "Hebr";

    public static int getLayoutDirection(Locale locale) {
        return IMPL.getLayoutDirection(locale);
    }

    static {
        IMPL = new LayoutDirectionProvider.DefaultLayoutDirectionImpl();
    }

    /**
     * Subclasses supply the actual direction lookup used by the static entry point.
     */
    public abstract static class LayoutDirectionImpl {
        public LayoutDirectionImpl() {
        }

        public abstract int getLayoutDirection(Locale locale);
    }

    public static class DefaultLayoutDirectionImpl extends LayoutDirectionImpl {
        public DefaultLayoutDirectionImpl() {
        }

        @Override
        public int getLayoutDirection(Locale locale) {
            return LayoutDirectionUtils.getLayoutDirection(locale);
        }
    }
}
