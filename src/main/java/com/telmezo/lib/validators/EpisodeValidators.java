/*
 * Checks episode form fields and returns a message key on error or 0 when valid. Description and
 * title lengths are measured after trimming, and a publish-later date must fall between ten
 * minutes and two years from the current clock.
 */
package com.telmezo.lib.validators;

import com.telmezo.data.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

public abstract class EpisodeValidators {

	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkDescription(CharSequence str)
	{
		if(str != null && StringUtil.getTrimmedLength(str) > 10000) {
			return 2132020739;
		}
		
		return 0;
	}
	
	public static int checkPublishLaterDateTimeMaxBound(Date date)
	{
		if(date==null) {
			return 2132020743;
		}
		
		Calendar limit = Calendar.getInstance();
		limit.setTime(new Date());
		// Example: for a request made now, the limit is the same instant two years ahead with
		// milliseconds zeroed, so a date later than that fails.
		limit.add(Calendar.YEAR, 2);
	
		limit.set(Calendar.MILLISECOND, 0);
			
		if(date.compareTo(limit.getTime())>0)
		{
			return 2132020741;
		}
		
		return 0;
		
	}
	
	public static int checkPublishLaterDateTimeMinBound(Date date)
	{
		if(date==null) {
			return 2132020743;
		}
		
		Calendar limit = Calendar.getInstance();
		limit.setTime(new Date());
		limit.add(Calendar.MINUTE, 10);
	
		limit.set(Calendar.MILLISECOND, 0);
			
		if(date.compareTo(limit.getTime())<0)
		{
			return 2132020740;
		}
		
		return 0;
		
	}
	
	/**
	 * @return 	`MsgKey` on error, otherwise 0 (no error)
	 */
	public static int checkTitle(CharSequence str)
	{
		if(str == null || StringUtil.getTrimmedLength(str) < 1 || StringUtil.getTrimmedLength(str) > 140) {
			return 2132020742;
		}
		
		return 0;
	}

}
