/*
 * Keeps boolean flags in the private SharedPreferences file "wifivendo". getInstance builds a new
 * wrapper on each call, but every wrapper opens the same file, so a flag written through one is
 * read back by another.
 */
package com.callavan.wifivendo;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags that last across starts, kept in the app's SharedPreferences. */
public class PreferencesManager {
  private final SharedPreferences preferences;

  private PreferencesManager(Context context) {
    preferences = context.getSharedPreferences("wifivendo", Context.MODE_PRIVATE);
  }

  public static PreferencesManager getInstance(Context context) {
    return new PreferencesManager(context);
  }

  public boolean readBoolean(String key) {
    // A key that was never written reads as false.
    return preferences.getBoolean(key, false);
  }

  public void writeBoolean(String key, boolean value) {
    preferences.edit().putBoolean(key, value).apply();
  }
}
