package com.selrotia.net;

import com.selrotia.karaoke.CommonThread;
import com.selrotia.karaoke.Log;

import javax.microedition.lcdui.Display;

/**
 * Class for automatical filling by the data
 * from external source.
 * Runs into separate thread
 */
public class ProcessThread extends CommonThread
{
    /**
     * An url address
     */
    private String url;
    /**
     * Parent object for sending the results
     */
    private INetCallback callback;
    /**
     * Flag is equal true if operation was cancelled
     */
    private boolean cancelled;
    /**
     * Connection object
     */
    private NetConnection connection;
    /**
     * Data container for received page
     */
    private StringBuffer buffer;
    
    private String loginInfo;

    private boolean fileMode;
    private byte[] data;
    /**
     * A constructor
     * @param callback reference to the parent to pass the result after work
     * @param url an url address
     */
    public ProcessThread(Display display, INetCallback callback, String url)
    {
        this.callback = callback;
        this.url = url;
        buffer = new StringBuffer();
        thread.start();
    }
    
    public ProcessThread(Display display, INetCallback callback, String url, boolean fileMode)
    {
        this.callback = callback;
        this.url = url;
        this.fileMode = fileMode;
        buffer = new StringBuffer();
        thread.start();
    }
    
    public ProcessThread(Display display, INetCallback callback, String url, String loginInfo)
    {
        this.callback = callback;
        this.url = url;
        this.loginInfo = loginInfo;
        buffer = new StringBuffer();
        
        thread.start();
    }
    
	@Override
	public void run()
	{
		fetch(url);
		if(fileMode)
		{
		    setResponse(connection.getData());
		}
		else
		{
		    setResponse(buffer);
		}
		buffer = null;
	}
	
    /**
     * Executes the data proceeding
     * @param url address of web-page
     */
    public final void fetch(String url)
    {
    	cancelled = false;
    	stopConnection();
    	stopped = false;
    	
    	Log.write("Openning link " + url + "..");
    	if(fileMode)
    	{
    	    connection = new NetConnection(url, data, fileMode);
    	}
    	else
    	{
    	    if(loginInfo == null)
    	    {
    	        connection = new NetConnection(url, buffer);
    	    }
    	    else
    	    {
    	        connection = new NetConnection(url, buffer, loginInfo);
    	    }
    	}
        if(connection != null)
        {
            synchronized(connection)
            {
                try
                {
                    Log.write("Locked");
                    connection.wait();
                }
                catch (Exception e)
                {
                    // ignore
                	Log.write("error");
                }
            }
            return;
        }
    }

    /**
     * Stops a connection if it's working
     */
    private void stopConnection()
    {
        if(connection != null)
        {
        	Log.write("Stopping net connection..");
            connection.stop();
            try
            {
                while(!connection.getStop())
                {
            		Thread.sleep(50);
                }
            }
            catch (Exception ex)
            {
                // ignore
            }
        }
        connection = null;
    }
    
    /**
     * Gives the server reply (parent's callback)
     * @param response response from the server
     */
    public void setResponse(StringBuffer response)
    {
    	Log.write("ProcessThread response: " + response);
    	String error = connection.getErrorMessage();
    	stopConnection();
    	if(callback != null && !cancelled)
    	{
    	    if (error == null)
    	    {
    	        callback.setResponse(response.toString());
    	    }
    	    else
    	    {
    	        callback.setResponse(error);
    	    }
    	}
    }
    /**
     * Gives the server reply (parent's callback)
     * @param data file data from the server
     */
    public void setResponse(byte[] data)
    {
    	Log.write("ProcessThread response: " + "file");
    	String error = connection.getErrorMessage();
    	stopConnection();
    	if(callback != null && !cancelled)
    	{
    	    if (error == null)
    	    {
    	        callback.setResponse(data);
    	    }
    	    else
    	    {
    	        callback.setResponse(error);
    	    }
    	}
    }

}
