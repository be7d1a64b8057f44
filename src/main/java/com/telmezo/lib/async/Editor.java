/*
 * Callback that receives a value of type C to act on.
 */
package com.telmezo.lib.async;

public interface Editor<C> {
	
	public void edit(C collection);
	
}
