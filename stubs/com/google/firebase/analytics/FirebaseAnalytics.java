// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which the registry does not serve: one instance per
// process that keeps the collection switch and the events logged while it is on; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;
    private final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Held only in memory and back to true in each new process, whereas Firebase keeps this
        // setting across app runs.
        collectionEnabled = enabled;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public void logEvent(String name, Bundle params) {
        // params are dropped, whereas Firebase also records the event's parameters.
        if (collectionEnabled) events.add(name);
    }

    public List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
