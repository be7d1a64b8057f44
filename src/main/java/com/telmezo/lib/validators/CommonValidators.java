package com.telmezo.lib.validators;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Common validators to control the entry correctness
 */
public abstract class CommonValidators 
{		
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkCategory(long categoryId)
	{
		// Any id of zero or less is rejected.
		if(categoryId <= 0) {
			return 2132020743;
		}
		
		return 0;
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkEmail(CharSequence str)
	{
		// Empty or whitespace-only input is accepted; only a non-blank value must match. The match
		// is on the untrimmed text, so surrounding spaces fail it. The same rule holds for the
		// checks below.
		if(str != null && TextUtils.getTrimmedLength(str) > 0 && !Patterns.EMAIL_ADDRESS.matcher(str).matches()) {
			return 2132020732;
		}
		
		return 0;
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkPhone(CharSequence str)
	{
		if(str != null && TextUtils.getTrimmedLength(str) > 0 && !Patterns.PHONE.matcher(str).matches()) {
			return 2132020735;
		}
		
		return 0;
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkSkype(CharSequence str)
	{
		// Six to 32 characters from letters, digits, underscore, dot, colon or hyphen, e.g.
		// "live.show_1".
		if(str != null && TextUtils.getTrimmedLength(str) > 0 && !Pattern.compile("^([\\w\\d\\.:_-]{6,32})$").matcher(str).matches()) {
			return 2132020734;
		}
		
		return 0;
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkSms(CharSequence str)
	{
		// SMS numbers follow the phone rule and report the phone error key.
		return checkPhone(str);
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkTwitter(CharSequence str)
	{
		// An optional leading @ then 1 to 15 word characters, e.g. "@my_show".
		if(str != null && TextUtils.getTrimmedLength(str) > 0 && !Pattern.compile("^(@?)([\\w\\d_]{1,15})$").matcher(str).matches()) {
			return 2132020736;
		}
		
		return 0;
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkWebsite(CharSequence str)
	{
		if(str != null && TextUtils.getTrimmedLength(str) > 0 && !Patterns.WEB_URL.matcher(str).matches()) {
			return 2132020737;
		}
		
		return 0;
	}
}
