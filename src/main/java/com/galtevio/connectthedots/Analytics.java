package com.galtevio.connectthedots;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Analytics {
	
	/**
	 * The cache belongs to this instance, so each new Analytics builds its own trackers.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	private Activity _activity;

    public static int GENERAL_TRACKER  = 0;
	
	// name or id of the google analytics needed.
	private static final String PROPERTY_ID = "UA-00000000-0";
	
	// Application Tracker , Global Tracker, E-Commerce Tracker
	public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }
	
	
	public Analytics(Activity activity){
		this._activity = activity;
	}
	/**
	 * Creates the tracker for a name on first request and caches it, so later calls return the
	 * same object. Synchronized so two first calls cannot build two trackers for one name. Every
	 * name gets a tracker for the same PROPERTY_ID.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
	    if (!mTrackers.containsKey(trackerId)) {
	 
	        GoogleAnalytics   analytics     = GoogleAnalytics.getInstance(_activity.getBaseContext());
	        analytics.getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);
	        
	        Tracker t   = analytics.newTracker(PROPERTY_ID);
	        t.enableAdvertisingIdCollection(true);
	        mTrackers.put(trackerId, t);
	 
	    }
        return mTrackers.get(trackerId);
   }
	
	
}
