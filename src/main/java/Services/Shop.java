/*
 * Opens store pages through HomeActivity.homeActivity, which must be set before any method here
 * runs. Config.shop chooses between the Google Play and Samsung URLs for the publisher page and
 * the rating page, while GoToAppLink opens any given link and then records an analytics event.
 */
package Services;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtevio.connectthedots.Analytics;
import com.galtevio.connectthedots.HomeActivity;

public class Shop 
{


	static Analytics myanalytics;
	static Tracker myTracker;
	
	public static void MoreGame()
	{
		if (Config.shop == 1) // google
		{
			Intent goToAppstore = new Intent(Intent.ACTION_VIEW,Uri.parse(Config.google_shop_url));
			goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			HomeActivity.homeActivity.startActivity(goToAppstore);
		}
		else
		{
			Intent intent = new Intent();
		    intent.setData( Uri.parse(Config.samsung_shop_url));
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		    HomeActivity.homeActivity.startActivity(intent); 		
		} 
	}
	
	public static void RateGame()
	{	
		// Any failure, for example ActivityNotFoundException when no installed app handles the
		// store URL, is swallowed so rating never throws to the caller.
		try
		{
			if (Config.shop == 1) // google
			{
				Intent goToAppstore = new Intent(Intent.ACTION_VIEW,Uri.parse(Config.google_app_url));
				goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HomeActivity.homeActivity.startActivity(goToAppstore);
			}
			else
			{
				Intent goToAppstore = new Intent(Intent.ACTION_VIEW,Uri.parse(Config.samsung_app_url));
				goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				HomeActivity.homeActivity.startActivity(goToAppstore);
			} 
		} catch (Exception e) {}
		    	
	}
	
	public static void GoToAppLink(String app_url)
	{
		Intent goToAppstore = new Intent(Intent.ACTION_VIEW,Uri.parse(app_url));
		// With the browsable category and the component and selector cleared, the link is resolved
		// only by implicit matching on its URI.
		goToAppstore.addCategory(Intent.CATEGORY_BROWSABLE);
		goToAppstore.setComponent(null);
		goToAppstore.setSelector(null);
		goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		HomeActivity.homeActivity.startActivity(goToAppstore);	
		
		//============ Analytics ===============
		myanalytics = new Analytics(HomeActivity.homeActivity);
		// A new tracker is built on every call and kept in the static fields; the event is sent
		// only if startActivity returned without throwing.
		myTracker = myanalytics.getTracker(Analytics.TrackerName.APP_TRACKER);
		myTracker.send(new HitBuilders.EventBuilder()
	    .setCategory("ui_action")
	    .setAction("button_press")
	    .setLabel("NEXT")
	    .build());
	}
}
