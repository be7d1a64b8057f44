/*
 * Shows the signed-in account's banned users in a paged list and lets each one be unbanned after a
 * confirmation dialog. The fragment owns the adapter, gives it a listener for unban clicks, and
 * asks the user manager to perform the unban. The result comes back as an event on the default
 * EventBus, which either drops the row or marks its status. Sign-in and sign-out events, plus a
 * check on every start, switch between the list and a disabled view, and reload or clear the
 * adapter.
 */
package com.telmezo.android.studio.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.events.UserUnbanChangeEvent;
import com.telmezo.lib.lists.PaginatedListView;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import de.greenrobot.event.EventBus;

public class BannedSettingsFragment extends BaseFragment {

	/**
	 * User manager
	 */
	private UserManager _userManager;
	
	/**
	 * Banned users list view
	 */
	private PaginatedListView _usersList;
	
	/**
	 * Banned users list adapter
	 */
	private BannedUsersAdapter _usersAdapter;
	
	/**
	 * Empty view
	 */
	private View _emptyView;
	
	/**
	 * Disabled view
	 */
	private View _disabledView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The adapter is built at attach rather than with the view, so the same instance and its
		// rows are reused when onCreateView runs again.
		_userManager	= Managers.getManager(UserManager.class);
		_usersAdapter	= new BannedUsersAdapter();
		
		// Registration lasts from attach to detach, which is longer than the view lives, so every
		// event handler below first returns when getView() is null.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view 	= inflater.inflate(R.layout.fragment_settings_banned, container, false);

		_usersList 		= (PaginatedListView) view.findViewById(R.id.usersList);
		_emptyView		= view.findViewById(R.id.emptyLayout);
		_disabledView	= view.findViewById(R.id.disabledLayout);
		
		_usersList.setAdapter(_usersAdapter);
		_usersList.setEmptyView(_emptyView);
		
		_usersAdapter.setBannedUsersListener(new BannedUsersAdapterHandler());

		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Refreshes from the current user on each start; the events only cover changes that happen
		// while a view exists.
		_onUserChange(_userManager.getUser());
	}
	
	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}
	
	//
	// Events
	//
	
	public void onEventMainThread(UserSignInSuccessEvent event) {
		if(getView()==null)
			return;
		
		_onUserChange(event.getUser());
	}
	
	public void onEventMainThread(UserSignOutEvent event) {
		if(getView()==null)
			return;
		
		_onUserChange(null);
	}
	
	public void onEventMainThread(UserUnbanChangeEvent event) {
		if(getView()==null)	
			return;
		
		// Finds the row by a User that carries only the event's id, so the match depends on how
		// the adapter compares users; a null item ends the handler.
		User user = (User) _usersAdapter.getItem(_usersAdapter.getPosition(new User(event.getUserId())));
		if(user==null)
			return;
		
		// SUCCESS drops the row. Any other state is stored as the row's "status" metadata and the
		// row is redrawn, and the adapter shows a pending layout when that state equals PENDING.
		if(event.getState()==UserUnbanChangeEvent.State.SUCCESS) {
			_usersAdapter.remove(user);
		} else {
			user.setMetadata("status", event.getState());
			_usersAdapter.update(user);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String _getAnalyticsViewName() {
		return "/settings/banned";
	}
	
	/**
	 * Manage user change
	 */
	private void _onUserChange(User user) {
		_disabledView.setVisibility(user!=null ? View.GONE : View.VISIBLE);
		_usersList.setVisibility(user==null ? View.GONE : View.VISIBLE);
		
		if(user==null)	_usersAdapter.clear();
		else			_usersAdapter.loadFirstPage();
	}
	
	/**
	 * Unban the given user
	 */
	private void _unbanUser(User bannedUser) {
		_userManager.unbanUser(bannedUser.getUserId());
	}
	
	//
	// Adapter
	//
	
	private class BannedUsersAdapterHandler implements BannedUsersAdapterListener {
		@Override
		public void onUnbanClick(final User bannedUser) {
			Context context = getActivity();
			
			DialogBuilder.confirmation(
				context, 
				R.string.settings_banned_unban_title, 
				context.getString(R.string.settings_banned_unban_message, bannedUser.getFullname()),
				new DialogBuilder.ConfirmationDialogListener() {
					@Override
					public void onYes() {
						_unbanUser(bannedUser);
					}
				}
			);
		}
	}
}
