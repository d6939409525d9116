/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the version this code was written for
 * is not served, and the served ones need AndroidX and lack members the code calls. Written from
 * the callers: only the classes and members that the app uses.
 */
package org.apache.cordova;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The preferences of config.xml (names without case) and the arguments Bundle, whose keys, such
 * as "$$BASE_URL", are read as written and take precedence.
 */
public class CordovaPreferences {

    private final Map<String, String> prefs = new HashMap<>();
    private Bundle extras = new Bundle();

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public void setPreferencesBundle(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean contains(String name) {
        return extras.containsKey(name) || prefs.containsKey(name.toLowerCase(Locale.ENGLISH));
    }

    public String getString(String name, String defaultValue) {
        Object value = extras.get(name);
        if (value == null) {
            value = prefs.get(name.toLowerCase(Locale.ENGLISH));
        }
        return value != null ? value.toString() : defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public int getInteger(String name, int defaultValue) {
        String value = getString(name, null);
        if (value == null) {
            return defaultValue;
        }
        // Colours come as "0xAARRGGBB" or "#AARRGGBB".
        return (int) Long.decode(value.replace("#", "0x")).longValue();
    }
}
