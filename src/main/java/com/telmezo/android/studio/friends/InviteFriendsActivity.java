package com.telmezo.android.studio.friends;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.android.studio.login.LoginBaseActivity;
import com.telmezo.lib.events.UserInviteFriendsFailureEvent;
import com.telmezo.lib.events.UserInviteFriendsSuccessEvent;

import de.greenrobot.event.EventBus;

public class InviteFriendsActivity extends LoginBaseActivity {


	/**
	 * Constructor
	 */
	public InviteFriendsActivity() {
		super();		
	}

	
	/**
	 * Initializes the step to show: the invite friends fragment, built with
	 * the message and url passed in the intent.
	 * 
	 * @see	com.telmezo.android.studio.login.LoginBaseActivity#_createFirstFragment()
	 */
	@Override
	protected BaseFragment _createFirstFragment() {
		return InviteFriendsFragment.newInstance(getIntent().getStringExtra("invite_activity:message"), getIntent().getStringExtra("invite_activity:url"));
	}
	
	
	/**
	 * The fragment posts its outcome on the default bus, handled here while started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}


	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}


	/**
	 * Handles the `UserInviteFriendsSuccessEvent` event.
	 * 
	 * @param	event	The event
	 */
	public void onEventMainThread(UserInviteFriendsSuccessEvent event) {
		// A successful invite closes the activity without showing a notification.
		finish();
	}
	
	
	/**
	 * Handles the `UserInviteFriendsFailureEvent` event.
	 * 
	 * @param	event	The event
	 */
	public void onEventMainThread(UserInviteFriendsFailureEvent event) {
		// A cancelled failure comes from a dismissed dialog or a closed Facebook session. It
		// closes silently, and only real errors show the alert.
		if (!event.isCancelled()) {
			NotificationsHelper.showNotification(this, getString(R.string.telmezo_alert_inviteFriendsError));
		}
		
		finish();
	}
}
