/*
 * Chooses how to attach a suppressed exception from the Android API level. The level is read by
 * reflection once, when SdkVersion is first used, and cached in sdkInt. addSuppressed asks
 * sdkIsNullOrAtLeast, which reads that cached value on every call.
 */
package h1;

import java.lang.reflect.Field;

public class Jdk7SuppressionHelper extends g1.SuppressionHelper {

    public static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer sdkInt;

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
        static {
            Integer num;
            try {
                // Reflection keeps android.os.Build out of this class's direct references. Any
                // failure, such as the class being absent, falls to the catch below.
                Field sdkIntField = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
                // The receiver is null because SDK_INT is a static field.
                Object value = sdkIntField.get(null);
                num = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable t) {
                num = null;
            }
            // A zero or negative reading is treated like a failed read.
            sdkInt = num != null && num.intValue() > 0 ? num : null;
        }
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        // Throwable.addSuppressed exists only from API 19. Older levels fall back to the
        // superclass.
        if (sdkIsNullOrAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    public final boolean sdkIsNullOrAtLeast(int level) {
        Integer sdkInt = SdkVersion.sdkInt;
        // An unknown SDK level counts as meeting every level.
        return sdkInt == null || sdkInt.intValue() >= level;
    }
}
