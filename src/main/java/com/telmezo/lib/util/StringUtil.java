package com.telmezo.lib.util;

import android.text.TextUtils;

/**
 * Common string utils
 */
public abstract class StringUtil {

	/**
	 * Check if two strings are equivalents (maybe one is the EditText with a "hint" property and
	 * the other is an empty string but they're from the "same meaning")
	 */
	public static boolean areEquivalentsStrings(CharSequence s1, CharSequence s2) {
		
		// Null and whitespace-only values count as equal, e.g. null and "  ". A blank and a
		// non-blank value never are.
		if(isEmpty(s1) && isEmpty(s2)) {
			return true;
		}
		
		if(!isEmpty(s1) && !isEmpty(s2)) {
			// Non-blank values are compared exactly, without trimming, so "a" and "a " differ.
			return s1.toString().equals(s2.toString());
		}
		
		return false;
	}
	
	/**
	 * Capitalize a string
	 */
	public static String capitalize(String str) {  
		
		if(str == null)  
			return null;  
		    
		char[] stringArray = str.toCharArray();  
		// found starts true so the first non-whitespace character is converted, and each
		// whitespace resets it. "hello  big world" becomes "Hello  Big World"; other letters are
		// left unchanged.
		boolean found = true;  
		for(int i = 0; i < stringArray.length; i++) {  
		    char c = stringArray[i];  
		    if(Character.isWhitespace(c)) {  
		        found = true;  
		    } else if(found)  {  
		    	stringArray[i] = Character.toTitleCase(c);
		        found = false;  
		    }  
		}
		  
		return new String(stringArray);  
	}
	
	/**
	 * Implode an array of string using the specified separator
	 */
	public static String implode(String[] array, String separator) {
		
		String result = "";
		
		if(array == null || array.length == 0) {
			return result;
		}
		
		for(String str : array) {
			result += str + separator;
		}
		
		// Drops the separator added after the last element, e.g. {"a","b"} with ", " gives "a, b".
		return result.substring(0, result.length() - separator.length());
	}
	
	/**
	 * Check if a string is empty
	 */
	public static boolean isEmpty(CharSequence str) {
		return str==null || TextUtils.getTrimmedLength(str)==0;
	}
}
