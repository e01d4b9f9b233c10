/* Stand-in for Google Analytics' hit builders: each builds the hit's fields as a map. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hits here use plain keys such as "category"; Google Analytics uses parameter keys like "&ec".
 */
public class HitBuilders
{
	public static class EventBuilder
	{
		private Map<String, String> mHit = new HashMap<String, String>();

		public EventBuilder setCategory(String category)
		{
			mHit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action)
		{
			mHit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label)
		{
			mHit.put("label", label);
			return this;
		}

		public Map<String, String> build()
		{
			return mHit;
		}
	}

	public static class ScreenViewBuilder
	{
		public Map<String, String> build()
		{
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("type", "screenview");
			return hit;
		}
	}
}
