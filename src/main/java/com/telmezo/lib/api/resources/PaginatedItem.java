/*
 * Contract for items that expose a string identifier, named for paging through lists.
 */
package com.telmezo.lib.api.resources;

public interface PaginatedItem {
	public String getPaginatedId();
}
