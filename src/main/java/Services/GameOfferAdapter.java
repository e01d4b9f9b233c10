/*
 * Fills a gallery-style list with the game icons that TaskGetNewGame downloaded, one ImageView per
 * icon, and opens the matching store link when an item is tapped. Both arrays point at
 * TaskGetNewGame's static lists as they stood when the adapter was built, while the item count is
 * read live from length_list_icon.
 */
package Services;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class GameOfferAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{

	private Context mContext;
	private String[] listLink ;
	private Bitmap[] listIcon;
	static final int MAX_NUM_GAME = 20;

	public GameOfferAdapter(Context c) 
	{
		mContext = c;
		// Must run after TaskGetNewGame.ExtractData; before that the static lists are null, so
		// listLink stays null and getCount reports 0.
		SetListLink();
	}

	public void SetListLink()
	{
		listLink = new String[MAX_NUM_GAME];
		listIcon = new Bitmap[MAX_NUM_GAME];
		listLink = TaskGetNewGame.list_icon_link;
		listIcon = TaskGetNewGame.list_bm_icon;
		
	}

	public int getCount() 
	{
		if (listLink!=null)
			return TaskGetNewGame.length_list_icon;
		else
			return 0;
	}

	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
	        ImageView i = new ImageView(mContext);
	        try
	        		{
	        			// A null bitmap from a failed download shows an empty view, and a position
	        			// past the array end is caught here and still returns the blank view.
	        			i.setImageBitmap(listIcon[position]);
	        			i.setAdjustViewBounds(true);
	        			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        		} catch (Exception e) {e.printStackTrace();}
	        return i;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		Log.i("TTVD","link shop:::::::::::"+listLink[pos]);
		Shop.GoToAppLink(listLink[pos]);
	}
}
