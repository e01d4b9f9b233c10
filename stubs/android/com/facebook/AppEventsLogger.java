/* Stand-in for Facebook's app events: activation goes to the log; nothing is sent. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger
{
	public static void activateApp(Context context, String applicationId)
	{
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
