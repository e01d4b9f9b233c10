/* Stand-in for a Google Analytics tracker: each hit, with the screen name set, goes to the log
 * under the tag "Tracker". */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker
{
	private String mPropertyId;
	private String mScreenName;

	Tracker(String propertyId)
	{
		mPropertyId = propertyId;
	}

	public void enableAdvertisingIdCollection(boolean enabled)
	{
	}

	public void setScreenName(String screenName)
	{
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit)
	{
		Log.i("Tracker", mPropertyId + " screen=" + mScreenName + " " + hit);
	}
}
