/*
 * Callback interface that receives the new position when a tab changes.
 */
package com.telmezo.android.studio.common.navigation;

public interface TabBarListener {
	
	public void onTabChanged(int position);
}
