/*
 * Builds a Twitter profile-image URL for a handle, requesting the original size.
 */
package com.telmezo.android.studio.login;

public class TwitterUtil {

	public static String getImageUrl(String handle) {
		return "https://twitter.com/" + handle + "/profile_image?size=original";
	}
}
