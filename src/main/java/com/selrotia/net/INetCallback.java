package com.selrotia.net;

/**
 * The interface for notifying when
 * callback process has been finished.
 */
public interface INetCallback
{
    /**
     * String response
     * @param response
     */
    void setResponse(String response);
    
    /**
     * Byte array response
     * @param data
     */
    void setResponse(byte[] data);
    
}
