package com.telmezo.lib.validators;

import android.widget.TextView;

import com.telmezo.lib.widgets.EnhancedSpinner;

public abstract class ViewValidators 
{
	/**
	 * @return 	True if `messageId` is not > 0
	 */
	public static boolean validateSpinner(EnhancedSpinner reference, int messageId)
	{
		// Any positive id is used as a string resource for the error; the check methods return 0
		// when valid.
		if(messageId > 0)
		{
			reference.setError(reference.getResources().getString(messageId));
			return false;
		}
		else
		{
			// The spinner's previous error is cleared here, as in validateText.
			reference.setError(null);
			return true;
		}
	}
	
	/**
	 * @return 	True if `messageId` is not > 0
	 */
	public static boolean validateText(TextView reference, int messageId)
	{
		if(messageId > 0)
		{
			reference.setError(reference.getResources().getString(messageId));
			return false;
		}
		else
		{
			reference.setError(null);
			return true;
		}
	}
}
