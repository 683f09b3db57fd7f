// Stand-in for Firebase Analytics: keeps the names of the logged events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private static final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Drops params and keeps only the name; Firebase Analytics logs both.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(name);
        }
    }

    public static List<String> loggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
