/*
 * Downloads the more-games list in the background, splits it into icon and quit-banner links and
 * image URLs, fetches each image, and publishes the results in static fields that GameOfferAdapter
 * and MoreGameView read. ExtractData runs FindAllPos, ExtractToString, ExtractToListString and
 * GetBitmaps in that order, since each step reads what the previous one stored. onPostExecute then
 * sets can_show_list_game on the UI thread from whether the response was non-empty.
 */
package Services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class TaskGetNewGame extends AsyncTask<String, Void, String>
{

	public static final int MAX_LIST_ICON = 20;
	public static final int MAX_LIST_QUIT = 10;
	public static int length_list_icon = 0;
	public static int length_list_quit = 0;
	
	public static boolean can_show_list_game = false;
	
	public static String[] list_icon_link;
	public String[] list_icon_img;
	public static Bitmap[] list_bm_icon;
	
	public static String[] list_quit_link;
	public String[] list_quit_img;
	public static Bitmap[] list_bm_quit;
	
	public String str_icon_link;
	public String str_icon_img;
	public String str_quit_link;
	public String str_quit_img;
	
	int pos_start_1 = 0;
	int pos_end_1 = 0;
	int pos_start_2 = 0;
	int pos_end_2 = 0;
	int pos_start_3 = 0;
	int pos_end_3 = 0;
	int pos_start_4 = 0;
	int pos_end_4 = 0;
	
	
	@Override
	protected String doInBackground(String... params) 
	{
		String  url = Config.more_games_url;
		try
		{
			Thread.sleep(500);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		String response = "";
		try
		{
				response = HttpConnection.open(url, "GET", null);
				Log.i("TTVD","String responseeeeeeeeeeeeeeeeeeeeeeeee = "+response);
				ExtractData(response);
				
		} catch (Exception e)
		{
				e.printStackTrace();
				// A malformed list whose separators are missing makes substring throw; clearing
				// the response makes onPostExecute set can_show_list_game to false, though the
				// static arrays may already have been replaced by empty ones.
				response = "";
		}
		
		return response;
	
	}
	
	@Override
	protected void onPostExecute(String response) 
	{
		if (!response.equalsIgnoreCase(""))
		{
			can_show_list_game = true;
		}
		else
		{
			can_show_list_game = false;
		}
	}
	
	
	// Response layout: icon links||icon images|||quit links||quit images||||
	public void FindAllPos(String str)
	{
		pos_start_1 = 0;
		// Example: "a|b||x|y|||q||r||||" gives ends 3, 8, 12, 15 and starts 0, 5, 11, 14, so the
		// four sections are "a|b", "x|y", "q" and "r".
		pos_end_1 = str.indexOf("||");
		pos_start_2 =pos_end_1 + 2;
		pos_end_2 = str.indexOf("|||",pos_start_2);
		pos_start_3 = pos_end_2 + 3;
		pos_end_3 = str.indexOf("||",pos_start_3);
		pos_start_4 = pos_end_3 + 2;
		pos_end_4 = str.indexOf("||||",pos_start_4);
	}
	
	public void ExtractToString(String str)
	{
		str_icon_link = str.substring(pos_start_1,pos_end_1);
		str_icon_img = str.substring(pos_start_2, pos_end_2);
		str_quit_link = str.substring(pos_start_3, pos_end_3);
		str_quit_img = str.substring(pos_start_4, pos_end_4);
	}
	
	public int ExtractToListString(String str, String[] list)
	{
		// Splits on single '|' characters: "a|b" stores "a" and "b" and returns 2, an empty string
		// stores one empty entry and returns 1, and more entries than list holds throws
		// ArrayIndexOutOfBoundsException.
		int cnt=0;
		int start=0;
		for (int i=0;i<str.length();i++)
		{
			if (str.charAt(i)=='|')
			{
				list[cnt]=str.substring(start,i);
				start=i+1;
				cnt++;
			}
		}
		list[cnt]=str.substring(start,str.length());
		cnt++;
		return cnt;
	}
	
	public void GetBitmaps(String[] list_link, Bitmap[] list_bitmap, int length)
	{
		for (int i=0;i<length;i++)
		{	
			try
			{
				Log.i("TTVD","GetBitmaps==="+list_link[i]);
				InputStream in = (InputStream) new URL(list_link[i]).getContent();
				// A failed download or decode leaves this slot null, and the loop moves on to the
				// next link.
				list_bitmap[i] = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch(Exception e){e.printStackTrace();}
		}
	}

	public void LogData(String[] list, int length)
	{
		for (int i=0;i<length;i++)
		{	
			Log.i("TTVD","data"+i+"=="+list[i]);
		}
	}
	
	public void ExtractData(String str)
	{
		list_icon_link = new String[MAX_LIST_ICON];
		list_icon_img = new String[MAX_LIST_ICON];
		list_bm_icon = new Bitmap[MAX_LIST_ICON];
		
		list_quit_img = new String[MAX_LIST_QUIT];
		list_quit_link = new String[MAX_LIST_QUIT];
		list_bm_quit = new Bitmap[MAX_LIST_QUIT];
		
		FindAllPos(str);
		ExtractToString(str);
		length_list_icon = ExtractToListString(str_icon_link, list_icon_link);
		ExtractToListString(str_icon_img, list_icon_img);
		length_list_quit = ExtractToListString(str_quit_link, list_quit_link);
		ExtractToListString(str_quit_img, list_quit_img);
		
		// The image lists reuse the link counts, so each image is matched by index to the link at
		// the same position.
		GetBitmaps(list_icon_img, list_bm_icon, length_list_icon);
		GetBitmaps(list_quit_img, list_bm_quit, length_list_quit);
	
		LogData(list_icon_link, length_list_icon);
		LogData(list_icon_img, length_list_icon);
	}

}
