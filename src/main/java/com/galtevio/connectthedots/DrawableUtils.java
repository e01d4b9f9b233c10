/*
 * Picks a drawable resource variant by screen size, appending a resolution suffix to a base name
 * and resolving it to a resource id at runtime.
 */
package com.galtevio.connectthedots;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DrawableUtils {
	
	static Context context ;
   private DrawableUtils(Context context) {
   }
   
    private static String getDrawableResolutionSuffix(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Uses the longer side so orientation does not matter: 1920x1080 gives 1920 and suffix
        // "_1280x752", exactly 854 gives "_854x480", 800–899 otherwise gives "_800x480", and 720
        // falls through to "_480x320".
        final int size = Math.max(metrics.heightPixels, metrics.widthPixels);
        if (size >= 900) {
            return "_1280x752";
        } else if (size == 854) {
            return "_854x480";
        } else if (size >= 800) {
            return "_800x480";
        } else {
            return "_480x320";
        }
    }
    /**
     * Looks the name up in this package's drawables; Resources.getIdentifier returns 0 when no
     * drawable with that suffixed name exists.
     */
    public static int getDrawableResourceByResolution(Resources res, String resourceName) {
        String name = resourceName + getDrawableResolutionSuffix(res);
        return res.getIdentifier("com.galtevio.connectthedots" + ":drawable/" + name,
                null, null);
    }
    
    
   
}
