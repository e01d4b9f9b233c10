/* Stand-in for Google Analytics: trackers write their hits to the log; nothing is sent. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{
	private static GoogleAnalytics sInstance;
	private Logger mLogger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Logger getLogger()
	{
		return mLogger;
	}

	public Tracker newTracker(String propertyId)
	{
		return new Tracker(propertyId);
	}
}
