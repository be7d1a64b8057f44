/*
 * Turns a UserOccupation value into its localized display text from the app's string resources.
 */
package com.telmezo.lib.util;

import android.content.Context;

import com.telmezo.lib.R;
import com.telmezo.lib.api.resources.UserOccupation;

public class FormatUtil {

	/**
	 * Return the given occupation as a human readable string
	 */
	public static String formatOccupation(Context context, UserOccupation occupation) {
		String str = null;
		
		// Switching on a null occupation throws NullPointerException, and any value not listed
		// here gets the undefined-occupation string.
		switch (occupation) {
			case ARTIST:
				str = context.getString(R.string.user_occupation_artist);
				break;
				
			case DJ:
				str = context.getString(R.string.user_occupation_dj);
				break;
		
			case PODCASTER:
				str = context.getString(R.string.user_occupation_podcaster);
				break;
		
			case LABEL:
				str = context.getString(R.string.user_occupation_label);
				break;
		
			case RADIO:
				str = context.getString(R.string.user_occupation_radio);
				break;
				
			default:
				str = context.getString(R.string.user_occupation_undefined);
				break;
		}
		
		return str;
		
	}
	
}
