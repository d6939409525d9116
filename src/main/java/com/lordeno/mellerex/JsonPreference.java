/*
 * A lazily created singleton over one private SharedPreferences file named "json_preference". It
 * stores strings, such as JSON texts, and booleans under caller-chosen keys; reads fall back to ""
 * and false for missing keys.
 */
package com.lordeno.mellerex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 JSON 文本保存的对象（如登录用户 LOGIN_USER）和视频部分的设置
 */
public class JsonPreference {

    /**
     * Created once per process; Contexts passed to later getInstance calls are ignored.
     */
    private static JsonPreference instance;
    private final SharedPreferences preferences;

    private JsonPreference(Context context) {
        // Uses the application context, so the singleton keeps no reference to the Activity that
        // created it.
        preferences = context.getApplicationContext().getSharedPreferences("json_preference", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized JsonPreference getInstance(Context context) {
        if (instance == null) {
            instance = new JsonPreference(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String json) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value.
        preferences.edit().putString(key, json).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
