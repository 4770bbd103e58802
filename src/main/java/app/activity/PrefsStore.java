/*
 * Reads and writes integer values in a private SharedPreferences file named "default", looked up
 * through the wrapper's application context on every call. Writes use apply, so the new value is
 * visible to later reads at once while saving to disk happens in the background.
 */
package app.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PrefsStore {
  public final ContextWrapper contextWrapper;
  public final String prefsName;

  public PrefsStore(ContextWrapper contextWrapper) {
    Intrinsics.checkNotNullParameter(contextWrapper, "contextWrapper");

    this.contextWrapper = contextWrapper;
    this.prefsName = "default";
  }

  public final SharedPreferences getPrefs() {
    return contextWrapper.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  public final int getInt(String key, int defaultValue) {
    Intrinsics.checkNotNullParameter(key, "key");
    return getPrefs().getInt(key, defaultValue);
  }

  public final void putInt(String key, int value) {
    Intrinsics.checkNotNullParameter(key, "key");
    getPrefs().edit().putInt(key, value).apply();
  }
}
