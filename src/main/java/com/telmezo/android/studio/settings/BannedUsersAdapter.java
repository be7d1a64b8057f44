/*
 * Feeds the banned-users list page by page from the API and draws each row with the user's name
 * and either an unban button or a pending indicator. Button clicks are forwarded to whatever
 * listener the owning fragment set; with no listener set, a click does nothing.
 */
package com.telmezo.android.studio.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.api.ApiCallback;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.ApiPager;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.events.UserUnbanChangeEvent;
import com.telmezo.lib.lists.PagerListViewAdapter;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

public class BannedUsersAdapter extends PagerListViewAdapter<User> {

	/**
	 * Listener
	 */
	private BannedUsersAdapterListener _listener;
	
	/**
	 * Set the listener
	 * @param listener
	 */
	public void setBannedUsersListener(BannedUsersAdapterListener listener) {
		_listener = listener;
	}
	
	@Override
	protected void _loadPageData(int page, ApiCallback<ApiPager<User>> callback) {
		User loggedUser = Managers.getManager(UserManager.class).getUser();
		// Requests pages of 50 for the signed-in user; with nobody signed in, user id 0 is sent.
		Managers.getManager(ApiManager.class).getBannedUsers(loggedUser != null ? loggedUser.getUserId() : 0, page, 50).notify(callback);
	}

	@Override
	protected int _getResource(User object) {
		return R.layout.layout_settings_banned_user_item;
	}

	@Override
	protected long _getItemId(User object) {
		return object.getUserId();
	}

	@Override
	protected void _hydrateView(User object, View view) {
		TextView nameText 			= _getViewElementById(view, R.id.name,		TextView.class);
		Button unbanButton 			= _getViewElementById(view, R.id.unbanButton, Button.class);
		View unbanPendingLayout 	= _getViewElementById(view, R.id.unbanPendingLayout, View.class);
		
		nameText.setText(object.getFullname());

		// Compared by reference to the enum constant. A missing status or any other state falls to
		// the else branch, which shows the button again so the unban can be requested anew.
		if(object.getMetadata("status") == UserUnbanChangeEvent.State.PENDING) {
			unbanPendingLayout.setVisibility(View.VISIBLE);
			unbanButton.setVisibility(View.GONE);
		} else {
			unbanPendingLayout.setVisibility(View.GONE);
			unbanButton.setVisibility(View.VISIBLE);
			// A new handler on each bind keeps the button tied to the user of the row currently
			// being drawn.
			unbanButton.setOnClickListener(new UnbanButtonHandler(object));
		}
	}
	
	private class UnbanButtonHandler implements View.OnClickListener {
		
		private final User _user;
		
		public UnbanButtonHandler(User user) {
			_user = user;
		}
		
		@Override
		public void onClick(View view) {
			if(_listener != null)
				_listener.onUnbanClick(_user);
		}
	}
}
