// Stand-in for Firebase Remote Config: serves the defaults set from an XML resource.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> values = new HashMap<>();
    private int defaultsResId;
    private volatile long fetchTimeMillis = -1;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    // Read now if FirebaseApp has a context, else on first use.
    public Task<Void> setDefaultsAsync(int resourceId) {
        synchronized (values) {
            defaultsResId = resourceId;
        }
        loadDefaults();
        return Tasks.forResult(null);
    }

    /**
     * Fetches nothing and always completes with true, so only the XML defaults are ever served;
     * Firebase completes with false when no newly fetched values were activated.
     */
    public Task<Boolean> fetchAndActivate() {
        fetchTimeMillis = System.currentTimeMillis();
        return Tasks.forResult(true);
    }

    public long getLong(String key) {
        String v = get(key);
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        String v = get(key);
        return v == null ? "" : v;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        long t = fetchTimeMillis;
        return () -> t;
    }

    private String get(String key) {
        loadDefaults();
        synchronized (values) {
            return values.get(key);
        }
    }

    private void loadDefaults() {
        synchronized (values) {
            FirebaseApp app = FirebaseApp.getInstance();
            if (defaultsResId == 0 || app == null) return;
            Context context = app.getApplicationContext();
            try (XmlResourceParser p = context.getResources().getXml(defaultsResId)) {
                String key = null, value = null;
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e == XmlPullParser.START_TAG && p.getName().equals("key")) key = p.nextText();
                    else if (e == XmlPullParser.START_TAG && p.getName().equals("value")) value = p.nextText();
                    else if (e == XmlPullParser.END_TAG && p.getName().equals("entry")) {
                        if (key != null) values.put(key, value == null ? "" : value);
                        key = value = null;
                    }
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Bad defaults resource " + defaultsResId, e);
            }
            defaultsResId = 0;
        }
    }
}
