package com.selrotia.net;

import com.selrotia.karaoke.Log;
import com.selrotia.karaoke.ui.MessageScreen;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads web pages via HTTP.
 */
public class NetDownloader
{
    /** Flag for sending a request process */
    private boolean stopped;
    /**
     * Base url of website
     */
    private String baseUrl = "http://www.songbook.example/";
    
    /**
     * Error handler
     * @param message a message for an error
     */
    private void reportError(String message)
    {
        stopped = true;
        String s = "Cannot get URL: " + message;
        MessageScreen.showError(s);
    }
    /**
     * Stops the loading
     */
    public void stop()
    {
        stopped = true;
    }
    /**
     * Whether the loading was stopped
     * @return  true if the stopping was called,
     *          otherwise false.
     */    
    public boolean getStop()
    {
        return this.stopped;
    }
    /**
     * Recieve web-page and returns it's content as String
     */
    public String getPage(String site)
    {
        DataInputStream input = null;
        HttpConnection http = null;
        Log.write("Getting page " + site);
        try
        {
        	try
        	{
        		http = (HttpConnection) Connector.open(site);
        		http.setRequestMethod(HttpConnection.GET);
        		http.setRequestProperty("User-Agent","Mobi/1.0");
        		http.setRequestProperty("Connection", "close");
        		http.setRequestProperty("Content-Language", "en-US");
        		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        		int state = http.getResponseCode();
        		// Open the inputstream for reading from the server.
        		input = http.openDataInputStream();
        		StringBuffer buff = new StringBuffer();
        		int ch = 0;
        		while(!stopped && (ch != -1 ))
        		{
        			ch = input.read();
        			buff.append((char)ch);
        		}
        		String result = buff.toString().trim();
        		Log.write("page: " + result);
        		if(state == HttpConnection.HTTP_MOVED_TEMP)
        		{
        			String location = http.getHeaderField("Location");
        			if (location.equals(""))
        			{
        				throw new IOException("bad redirect link");
        			}
        			Log.write("MOBI redirect link: " + location);

        			// an absolute location is followed as it is
        			if (location.indexOf("://") == -1)
        			{
        				location = baseUrl + location;
        			}

        			return getPage(location);
        		}
        		if(state != HttpConnection.HTTP_OK)
        		{
        			throw new Exception("bad server response");
        		}
        		return result;
        	}
        	finally
        	{
        		if(input != null)
        		{
        			input.close();
        		}
        		if(http != null)
        		{
        			http.close();
        		}
        	}
        }
        catch (Exception e)
        {
        	reportError("MOBI Net: " + e.getMessage());
        	return "";
        }
    }
	
}
