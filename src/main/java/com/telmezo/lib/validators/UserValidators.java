package com.telmezo.lib.validators;

import android.text.TextUtils;

public abstract class UserValidators {	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkDescription(CharSequence str)
	{
		// Null is accepted; the trimmed text may be at most 180 characters.
		if(str != null && TextUtils.getTrimmedLength(str) > 180) {
			return 2132020746;
		}
		
		return 0;
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkFullname(CharSequence str)
	{
		// Requires 1 to 30 trimmed characters; null or blank fails.
		if(str == null || TextUtils.getTrimmedLength(str) < 1 || TextUtils.getTrimmedLength(str) > 30) {
			return 2132020747;
		}
		
		return 0;
	}
}
