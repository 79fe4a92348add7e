package com.evvito.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (password, recovery question, lock methods, theme, memory) in one
 * SharedPreferences file.
 */
public class PreferencesManager
{
    private static PreferencesManager instance;
    private final SharedPreferences preferences;

    private PreferencesManager(Context context)
    {
        // The application context is used, so the single instance never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("evvito", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context)
    {
        // The instance is rebuilt whenever the context's preferences object is not the one held. A
        // test with a new application therefore gets a fresh store.
        if (instance == null || instance.preferences != context.getApplicationContext().getSharedPreferences("evvito", Context.MODE_PRIVATE))
        {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public String getStringValue(String key, String defaultValue)
    {
        return preferences.getString(key, defaultValue);
    }

    /** A null value removes the key, so a later get answers its default. */
    public void setStringValue(String key, String value)
    {
        // apply() updates memory at once and writes to disk later, so a get right after already
        // sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public int getIntValue(String key, int defaultValue)
    {
        return preferences.getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue)
    {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }
}
