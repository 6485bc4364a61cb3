/*
 * Stand-in for Firebase Remote Config, which is not served here (a server): it holds the defaults
 * the app sets from its defaults XML, and a fetch completes with nothing newer.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored.
        return Tasks.forResult(null);
    }

    /** Reads a defaults map: entry elements, each with a key and a value. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(xmlResId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    values.put(key, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Nothing newer is fetched, so nothing is activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public long getLong(String key) {
        String value = values.get(key);
        // A value that is not a number throws NumberFormatException here; Remote Config returns 0
        // instead.
        return value == null ? 0L : Long.parseLong(value.trim());
    }

    public boolean getBoolean(String key) {
        // Only "true" in any case counts here; Remote Config also takes values such as "1", "yes"
        // and "on".
        return "true".equalsIgnoreCase(getString(key).trim());
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
