/*
 * Shows one randomly chosen quit banner from TaskGetNewGame's static lists as an image button that
 * opens that banner's store link. The index is drawn once in the constructor and reused by the
 * click listener, so the view keeps the same banner until it is rebuilt.
 */
package Services;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Random;

public class MoreGameView extends ImageButton {

		
		int pos = 0;
		int LIST_LENGTH = 10;
		Bitmap[] list_banners_bitmap;
		String[] list_banner_link;

		  public MoreGameView(Context context) 
		  {
		    super(context);
		    pos = showRandomInteger(0, TaskGetNewGame.length_list_quit - 1, new Random());
		    this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		    list_banners_bitmap = new Bitmap[LIST_LENGTH];
		    list_banner_link = new String[LIST_LENGTH];
		    list_banners_bitmap = TaskGetNewGame.list_bm_quit;
		    list_banner_link = TaskGetNewGame.list_quit_link;
		    
		    // With no quit banners loaded, length_list_quit is 0, showRandomInteger(0, -1) gives
		    // -1, and the button stays blank with no click handler.
		    if (pos != -1)
		    {
		    	this.setImageBitmap(list_banners_bitmap[pos]);
		    	this.setOnClickListener(new MyListener());
		    }
		  }
		 
		  private class MyListener implements View.OnClickListener
		  {
			
			@Override
			public void onClick(View v)
			{
				Shop.GoToAppLink(list_banner_link[pos]);
				
			}
		}
		  
		  
		public static int showRandomInteger(int aStart, int aEnd, Random aRandom)
		  {
			int result;
			if ( aStart > aEnd ) 
			{
				result = -1;
			}
			else
			{
			   //get the range, casting to long to avoid overflow problems
			   long range = (long)aEnd - (long)aStart + 1;
			   // compute a fraction of the range, 0 <= frac < range
			   long fraction = (long)(range * aRandom.nextDouble());
			   // Example: aStart 0 and aEnd 3 give range 4; nextDouble 0.6 gives fraction 2, so
			   // the result is 2.
			   result =  (int)(fraction + aStart); 
			}
			return result;
		  }

		
}
