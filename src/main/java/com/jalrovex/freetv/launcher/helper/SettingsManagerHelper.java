package com.jalrovex.freetv.launcher.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores the launcher's settings in the app's default SharedPreferences, so they last across
 * restarts.
 */
public class SettingsManagerHelper {

    private SharedPreferences preferences;

    public SettingsManagerHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
