/*
 * Fetches one HTTP resource on a thread that each constructor starts, and leaves the result in
 * fields shared with the caller. run chooses the path: in file mode the bytes come from getFile
 * and land in data; otherwise the text from login or getPage is appended to the caller's
 * StringBuffer. Any failure goes through setError, which logs the message, keeps it with the
 * prefix, sets the error flag and calls stop. When run ends it sets stopped and calls notifyAll on
 * this instance, so a thread waiting on the object's monitor can pick up the result.
 */
package com.selrotia.net;

import com.selrotia.karaoke.CommonThread;
import com.selrotia.karaoke.Log;
import com.selrotia.util.UrlParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Class for getting an external page via HTTP
 */
public class NetConnection extends CommonThread
{
    /**
     * Data to keep the result
     */
    private StringBuffer buffer;
    /**
     * Data to keep an error message
     */
    private String errorMessage = null;
    /**
     * an url for connection
     */
    public String url;
    /**
     * Base url of website
     */
    private String baseUrl = "http://www.songbook.example/";
    /**
     * Image byte array
     */
    private byte[] data;
    
    /**
     * When true, run downloads raw bytes with getFile instead of reading the response as text;
     * only the byte-array constructor sets it.
     */
    private boolean fileMode;

    /**
     * a string prefix for an error message
     */
    public String errorPrefix = "Net Error: ";
    
    /**
     * Text that login Base64-encodes into a Basic Authorization header; when non-null, run calls
     * login instead of getPage.
     */
    private String loginInfo;


    /**
     * A constructor
     */
    public NetConnection(String url, StringBuffer buffer)
    {
        this.url = url;
        this.buffer = buffer;
        // The fields are assigned before the thread starts, so run sees them; the same order holds
        // in the other two constructors.
        thread.start();
    }

    /**
     * A constructor
     */
    public NetConnection(String url, StringBuffer buffer, String loginInfo)
    {
        this.url = url;
        this.loginInfo = loginInfo;
        this.buffer = buffer;
        thread.start();
    }
    /**
     * A constructor
     */
    public NetConnection(String url,  byte[] data, boolean fileMode)
    {
        this.url = url;
        this.data = data;
        this.fileMode = fileMode;
        // run replaces this reference with the array returned by getFile, so the downloaded bytes
        // are read back through getData, not through the array passed in.
        thread.start();
    }
    /**
     * Sets the base url
     * @param baseUrl website's url
     */
    public void setUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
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
     * Stops the loading
     */
    public void stop()
    {
        // Clearing buffer and url detaches this object from the caller's StringBuffer after a stop
        // or an error.
        this.buffer = null;
        url = null;
        super.stop();
    }
    
    /**
     * Whether an error occurred during the loading
     * @return true if an error occurred, otherwise false
     */
    public boolean hasError()
    {
        return super.error;
    }

    /**
     * Error handler
     * @return error message
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }
    /**
     * Error handler
     * @return true if an error occurred
     */
    public boolean getError()
    {
        return error;
    }
    /**
     * Error handler
     * @param message a message for an error
     */
    public final void setError(String message)
    {
    	// The message is logged and stored with the same prefix, so getErrorMessage returns
    	// exactly what was logged.
    	Log.write(errorPrefix + message);
    	super.error = true;
        errorMessage = errorPrefix + message;
        stop();
    }
    /**
     * Recieve web-page and returns it's content as String
     */
    public final String getPage(String site)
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
        		// getResponseCode sends the request and blocks until the status line arrives, so
        		// the code is known before any of the body is read.
        		int state = http.getResponseCode();
        		Log.write("NetConnection connected");
        		// Open the inputstream for reading from the server.
        		input = http.openDataInputStream();
        		Log.write("NetConnection opened");
        		StringBuffer buff = new StringBuffer();
        		int ch = 0;
        		// Reads one byte per call and casts it straight to a char, with no character
        		// decoding; the stopped flag is checked on every byte, so stop ends the read
        		// early.
        		while(!stopped && (ch != -1 ))
        		{
        			ch = input.read();
        			buff.append((char)ch);
        		}
        		String result = buff.toString().trim();
        		Log.write("got page ");
        		// Only a 302 is followed, and only after its body has been read; each redirect
        		// makes a fresh nested call to getPage.
        		if(state == HttpConnection.HTTP_MOVED_TEMP)
        		{
        			String location = http.getHeaderField("Location");
        			// If the Location header is absent, getHeaderField returns null, so equals
        			// throws and the outer catch reports it through setError.
        			if (location.equals(""))
        			{
        				throw new IOException("Bad redirect link");
        			}
        			Log.write("Redirect link: " + location);

        			// an absolute location is followed as it is
        			if (location.indexOf("://") == -1)
        			{
        				// A relative location is URL-encoded and appended to baseUrl, so a value
        				// given through setUrl needs its trailing slash.
        				location = baseUrl + UrlParser.URLencode(location);
        			}

        			return getPage(location);
        		}
        		// Any status other than 200 or 302 throws here, so the body already read is
        		// discarded and the caller gets null.
        		if(state != HttpConnection.HTTP_OK)
        		{
        			throw new Exception("Bad server response. Code " + state);
        		}
        		return result;
        	}
        	finally
        	{
        		// The stream is closed before the connection, and both are closed before the
        		// return value or the catch block takes effect.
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
        	setError("Get Page. " + e.getMessage());
        	return null;
        }
    }
    
    /**
     * Sends a GET with Basic authorization and reduces the outcome to a status string: "200 OK"
     * for 200, "Authorization failed" for any other code, and null if an exception occurs.
     */
    public final String login(String site, String value)
    {
    	DataInputStream input = null;
    	HttpConnection http = null;
    	Log.write("Getting login page " + site);
    	// getBytes uses the platform default encoding, so non-ASCII credentials depend on the
    	// device charset.
    	String authInfo = UrlParser.base64Encode(value.getBytes());
    	try
    	{
    		try
    		{
    			http = (HttpConnection) Connector.open(site);
    			http.setRequestMethod(HttpConnection.GET);
    			http.setRequestProperty("Authorization", "Basic "+authInfo);
    			int state = http.getResponseCode();
    			Log.write("NetConnection connected");
    			// Open the inputstream for reading from the server.
    			input = http.openDataInputStream();
    			Log.write("NetConnection opened");
    			StringBuffer buff = new StringBuffer();
    			int ch = 0;
    			while(!stopped && (ch != -1 ))
    			{
    				ch = input.read();
    				buff.append((char)ch);
    			}
    			String result = buff.toString().trim();
    			Log.write("got login " + result);
    			if(state != HttpConnection.HTTP_OK)
    			{
    				return "Authorization failed";
    			}
    			return "200 OK";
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
        	setError("Login. " + e.getMessage());
        	return null;
        }
	}
	/**
     * Recieve an image and returns it's data
     */
    private byte[] getFile(String site)
    {
    	Log.write("Getting file " + site);
        DataInputStream input = null;
        HttpConnection http = null;
        try
        {
        	http = (HttpConnection) Connector.open(url);
            byte[] data;
            ByteArrayOutputStream baos = null;
            try
            {
            	input = http.openDataInputStream();
            	// The stream is opened before the code is checked, and the finally block closes it
            	// on the error path as well.
            	int state = http.getResponseCode();
                Log.write("code: " + state);
                if (state != HttpConnection.HTTP_OK)
                {
                	throw new IOException("Bad server response. Code " + state);
                }
                // getLength returns -1 when the server sends no Content-Length, which selects the
                // read-to-end branch below.
                int length = (int) http.getLength();
                if (length != -1)
                {
                    if (length < 0)
                    {
                        throw new IOException("Bad content length " + length);
                    }
                    baos = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    // Reads at most 1024 bytes per call and never past the declared length; for
                    // example, a length of 2500 takes at least three reads of 1024, 1024 and 452
                    // bytes, and an early end of stream throws EOFException.
                    int remaining = length;
                    while (remaining > 0)
                    {
                        int n = input.read(chunk, 0, Math.min(chunk.length, remaining));
                        if (n == -1)
                        {
                            throw new EOFException();
                        }
                        baos.write(chunk, 0, n);
                        remaining -= n;
                    }
                    data = baos.toByteArray();
                    baos.close();
                    // Setting baos to null after closing it keeps the finally block from closing
                    // it a second time.
                    baos = null;
                }
                else
                {
                    baos = new ByteArrayOutputStream();
                    int ch;
                    // Without a declared length, bytes are copied one at a time until read returns
                    // -1.
                    while ((ch = input.read()) != -1)
                    {
                        baos.write(ch);
                    }
                    data = baos.toByteArray();
                    baos.close();
                    baos = null;
                }
            }
            finally
            {
                if (input != null)
                {
                	input.close();
                }
                if (http != null)
                {
                	http.close();
                }
                if (baos != null)
                {
                	baos.close();
                }
            }
            
        	return data;
        }            
        catch (Exception e)
        {
        	setError("Get File. " + e.getMessage());
        	return null;
        }
    }

    /**
     * notifyAll has to be called while holding this object's monitor, otherwise it throws
     * IllegalMonitorStateException.
     */
    private void notifyWaiters()
    {
        synchronized (this)
        {
            Log.write("Unlocked");
            notifyAll();
        }
    }
    /**
     * Data getter
     * @return an array of bytes
     */
    public byte[] getData()
    {
        return data;
    }
	@Override
	public void run()
	{
		Log.write("NetConnection.run");
        error = false;
        // Both flags are reset at the start of each run, so the state from an earlier stop or
        // error does not cut this fetch short.
        stopped = false;
        
        if (fileMode)
        {
            data = getFile(url);
        }
        else
        {
        	if(loginInfo != null)
        	{
        		buffer.append(login(url, loginInfo));
        	}
        	else
        	{
            	buffer.append(getPage(url));
        	}
        }
        // stopped is set before notifying, so a waiter that wakes up sees getStop return true
        // along with the final data, buffer contents and error state.
        stopped = true;
        notifyWaiters();
	}
    
}
