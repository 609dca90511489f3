package ch.norberen.activities;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application, holding the one analytics tracker that the activities share.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * Made on first call from the tracker configuration in res/xml/global_tracker.xml.
     *
     * @return the default tracker of the application.
     */
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized so two first callers cannot each build a tracker. Every later
        // call returns the same one.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
