package com.telmezo.lib.validators;

import android.text.TextUtils;

public abstract class ShowValidators 
{
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkDescription(CharSequence str)
	{
		if(str != null && TextUtils.getTrimmedLength(str) > 10000) {
			return 2132020744;
		}
		
		return 0;
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkShow(long showId)
	{
		if(showId <= 0) {
			return 2132020743;
		}
		
		return 0;
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkTitle(CharSequence str)
	{
		// Requires 1 to 40 trimmed characters; unlike checkDescription, null fails here.
		if(str == null || TextUtils.getTrimmedLength(str) < 1 || TextUtils.getTrimmedLength(str) > 40) {
			return 2132020745;
		}
		
		return 0;
	}
}
