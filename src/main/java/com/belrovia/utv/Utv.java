/*
 * Extends the application to create one analytics tracker lazily, from the ga_trackingId string
 * resource. Screens get it through getDefaultTracker, which is synchronized so that concurrent
 * first calls create only one tracker.
 */
package com.belrovia.utv;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application. It holds the one analytics tracker that every screen reports to.
 */
public class Utv extends Application {

    private Tracker mTracker;

    /**
     * Created on the first call and kept for the life of the process.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
}
