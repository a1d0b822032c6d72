package com.selrotia.net;

import javax.microedition.lcdui.Displayable;

/**
 * Interface for displayable objects that are shown an error
 */
public interface IErrorView
{
	/**
	 * An error occurred
     * @param message error message
     */
    public void showError(String message);

	/**
	 * An error occurred
     * @param message error message
     * @param parent the previous screen so we can go back to it
     */
    public void showError(String message, Displayable parent);

    public void setView(Displayable d);
}
