/*
 * Splits Facebook permission names into read and publish groups, using a fixed list of publish
 * permissions, and finds which permissions a session lacks. The read and publish getters merge the
 * filtered required list with the filtered optional list, in that order, and keep duplicates.
 */
package com.telmezo.lib.facebook;

import com.facebook.Session;
import com.telmezo.lib.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookUtil {
	private static final String[] PUBLISH_PERMISSIONS = new String[] {
		"publish_actions",
		"ads_management",
		"create_event",
		"rsvp_event",
		"manage_friendlists",
		"manage_notifications",
		"manage_pages"
	};
	
	public static List<String> getReadPermissions(Session session, List<String> requiredPermissions) {
		return getReadPermissions(session, requiredPermissions, null);
	}
	
	public static List<String> getReadPermissions(Session session, List<String> requiredPermissions, List<String> optionalPermissions) {
		// The required list must not be null, or the loop in fiterPermissions throws
		// NullPointerException; the optional list may be null.
		List<String> permissions = new ArrayList<String>();
		
		// Filter out publish permissions
		permissions.addAll(fiterPermissions(requiredPermissions, false));
		
		if(optionalPermissions != null) {
			permissions.addAll(fiterPermissions(optionalPermissions, false));
		}
		
		return permissions;
	}

	public static List<String> getPublishPermissions(Session session, List<String> requiredPermissions) {
		return getPublishPermissions(session, requiredPermissions, null);
	}
	
	public static List<String> getPublishPermissions(Session session, List<String> requiredPermissions, List<String> optionalPermissions) {
		List<String> permissions = new ArrayList<String>();
		
		// Ask only publish permissions
		permissions.addAll(fiterPermissions(requiredPermissions, true));
		
		if(optionalPermissions != null) {
			permissions.addAll(fiterPermissions(optionalPermissions, true));
		}
		
		return permissions;
	}
	
	/**
	 * When the session reports no permission list, the same input list object is returned
	 * unfiltered rather than a copy.
	 */
	public static List<String> getMissingPermissions(Session session, List<String> permissions) {
		if(session.getPermissions() != null) {
			List<String> result = new ArrayList<String>();
			
			for(String permission : permissions) {
				if(!session.getPermissions().contains(permission)) {
					result.add(permission);
				}
			}
			
			permissions = result;
		}
		
		return permissions;
	}
	
	/**
	 * Keeps each name whose presence in the publish list equals the flag, in input order; e.g.
	 * ["email", "publish_actions"] with publish true gives ["publish_actions"], and with false
	 * gives ["email"].
	 */
	public static List<String> fiterPermissions(List<String> permissions, boolean publish) {
		List<String> result = new ArrayList<String>();
		
		for(String permission : permissions) {
			if(ArrayUtil.contains(PUBLISH_PERMISSIONS, permission) == publish) {
				result.add(permission);
			}
		}
		
		return result;
	}
}
