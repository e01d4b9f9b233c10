/*
 * Sends one HTTP request with the Apache client and returns its body as plain text. open picks
 * POST, GET or DELETE from the method name, turns the Bundle into form fields, a query string or
 * request parameters, and runs the request. The GET branch reads the body through read, and the
 * other two use BasicResponseHandler. Each result is passed through Html.fromHtml, so tags are
 * dropped and entities decoded before the caller sees it.
 */
package Services;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpConnection {

	public static String open(String _url, String _method, Bundle params)throws ClientProtocolException, IOException, URISyntaxException 
    {
		Log.d("URL", _url);
		String responseStringResult = "";
		// Upper-casing lets callers pass "get" or "Get"; any name other than the three below sends
		// nothing and yields an empty string.
		String method = _method.toUpperCase();
		if (method.equals("POST"))
        {

			DefaultHttpClient httpClient = new DefaultHttpClient();
            ResponseHandler<String> res = new BasicResponseHandler();
            HttpPost postMethod = new HttpPost(_url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            for (String key : params.keySet())
            {
            	nameValuePairs.add(new BasicNameValuePair(key, params.getString(key)));
            }
		    postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    Log.d("openConnection->url", _url);
		    // BasicResponseHandler returns the body as a String and throws HttpResponseException
		    // for status codes of 300 and above.
		    responseStringResult = httpClient.execute(postMethod,res);
		}
		else if (method.equals("GET"))
        {
			HttpClient httpclient = new DefaultHttpClient();
			if (params != null)
	        {
				List<NameValuePair> paramsQuery = new ArrayList<NameValuePair>();
            	for (String key : params.keySet())
            	{
            		paramsQuery.add(new BasicNameValuePair(key, params.getString(key)));
            	}
            	String paramString = URLEncodedUtils.format(paramsQuery, "utf-8");
				if (!_url.endsWith("?"))
					_url += "?";
		        _url += paramString;
			}
            HttpGet httpget = new HttpGet();
            httpget.setURI(new URI(_url));
            Log.d("openConnection1111222->url", _url);
            HttpResponse response = httpclient.execute(httpget);
            // Unlike the other branches, the body here is read whatever the status code is.
            responseStringResult = read(response.getEntity().getContent());
		}
		else if (method.equals("DELETE"))
		{
			HttpClient httpClient = new DefaultHttpClient();
            ResponseHandler<String> res = new BasicResponseHandler();
            HttpDelete deleteMethod = new HttpDelete(_url);
            HttpParams httpparams = new BasicHttpParams();
            for (String key : params.keySet())
            {
            	httpparams.setParameter(key, params.getString(key));
            }
            deleteMethod.setParams(httpparams);
            
		    responseStringResult = httpClient.execute(deleteMethod,res);
		}
        Log.d("URL.Result=", responseStringResult);
        // For instance a body of "a&amp;b" comes back as "a&b".
        return Html.fromHtml(responseStringResult).toString();
    }

    
    /**
     * Joins the stream's lines with no separator, so "a\nb" becomes "ab", and closes the stream
     * even when reading fails.
     */
    public static String read(InputStream in) throws IOException 
    {
        final int bufferSize = 1024;
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in), bufferSize);
        try
        {
            while ((line = reader.readLine()) != null) 
            {
                sb.append(line);
            }
        }
        finally
        {
            in.close();
        }
        return sb.toString();
    }
    
}
