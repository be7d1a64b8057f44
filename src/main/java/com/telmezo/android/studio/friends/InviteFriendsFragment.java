package com.telmezo.android.studio.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.lib.events.UserInviteFriendsFailureEvent;
import com.telmezo.lib.events.UserInviteFriendsSuccessEvent;
import com.telmezo.lib.facebook.FBLifecycleHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the Facebook requests dialog and reports the outcome only through EventBus events. The
 * hosting activity decides whether to show an error and when to finish.
 */
public class InviteFriendsFragment extends BaseFragment {
	
	private final Logger _logger = LoggerFactory.getLogger(InviteFriendsFragment.class);
	
	private FBLifecycleHelper _fbSessionHelper;
	private Session.StatusCallback _openSessionCallback;
	
	private String _url;
	private String _message;
	
	
	/**
	 * Create a new instance of this class
	 * 
	 * @return	The class instance
	 */
	public static InviteFriendsFragment newInstance(String message, String url) {
		InviteFriendsFragment fragment = new InviteFriendsFragment();
		
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putString("url", url);
		
		fragment.setArguments(args);
		return fragment;
	}
	

	/**
	 * Constructor
	 */
	public InviteFriendsFragment() {
		super();
	}
	

	/**
	 * The activity that will host this fragment gets attached.
	 * 
	 * @param	Activity	activity	Activity this fragment attaches to
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Arguments must have been set through newInstance; without them getArguments() is null
        // and this throws. The helper is built here because onAttach runs before onCreate, which
        // forwards state to it.
        _url = getArguments().getString("url");
        _message = getArguments().getString("message");
        
        _fbSessionHelper = new FBLifecycleHelper(activity, StudioAppConfig.getCurrent().getFacebookAppId(), null);
        _openSessionCallback = new OpenSessionCallback();	
    }
	
	
	/**
	 * Gets called when the fragment object gets created.
	 * 
	 * @param	Bundle	savedInstanceState	Saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		_fbSessionHelper.onCreate(savedInstanceState);
	}
	

	/**
	 * Creates the fragment view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_invite_friends, container, false);
	}
	
	
	/**
	 * Activity has been created.
	 * 
	 * @param	Bundle		savedInstanceState		Saved instance state
	 */
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The session is opened only once the activity exists, because both the login request and
		// the dialog need it.
		_openSession(Session.getActiveSession());
	}
	
	
	/**
	 * Resume the fragment. It gets called after onActivityCreated.
	 */	
	@Override
	public void onResume() {
		super.onResume();
		
		_fbSessionHelper.onResume();
	}
	
	
	/**
	 * Pause the fragment.
	 */	
	@Override
	public void onPause() {
		super.onPause();
		
		_fbSessionHelper.onPause();
	}
	

	/**
	 * Destroy the fragment and it's view.
	 */
	@Override
	public void onDestroy() {
		_fbSessionHelper.onDestroy();
		
		super.onDestroy();
	}
	

	/**
	 * Gets called when the fragment is being saved.
	 * 
	 * @param	Bundle	outState	Output state
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		_fbSessionHelper.onSaveInstanceState(outState);
	}
	
	
	/**
	 * Handle activity result and forward it to the Facebook session helper.
	 * 
	 * @param	int		requestCode		Request code
	 * @param	int		resultCode		Result code
	 * @param	Intent	data			Intented data
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        _fbSessionHelper.onActivityResult(requestCode, resultCode, data);
    }


	/**
	 * Returns the analytics screen name.
	 * 
	 * @return	string
	 */
	@Override
	protected String _getAnalyticsViewName() {
		return "/invite";
	}
	
	
	
	/**
	 * Reset the Facebook session. We'll discard it and open the active one again. 
	 */
	private void _resetFBSession() {
		_logger.info("Reset facebook session");
		
		Session session = Session.getActiveSession();
		
		if(session != null) {
			// Detaching the callback from the discarded session stops a late state change on it
			// from opening a second dialog.
			session.removeCallback(_openSessionCallback);
		}
		
		_fbSessionHelper.clearActiveSession();
		
		// Whatever session is active after clearing goes through the normal open path. If it is
		// not opened, the user re-authenticates and the dialog is shown again from the callback.
		_openSession(Session.getActiveSession());
	}
	
	
	/**
	 * Open the Facebook session. If the session is already open, it
	 * will directly open the "request" dialog box. Otherwise, it will
	 * first open the session and show the request dialog box if the
	 * opening has been successful
	 * 
	 * @param	Session	session		The session
	 */
	private void _openSession(Session session) {
		_logger.info("Open facebook session");
		
		// The dialog is only shown on an opened session; otherwise OpenSessionCallback shows it
		// once opening succeeds.
		if(session.isOpened()) {
			// Facebook has been connected, lets open the request dialog box
			_openRequestDialog(session);
		} else {
			// Facebook needs to be connected, lets open facebook first
			session.openForRead(new Session.OpenRequest(this).setCallback(_openSessionCallback));
		}
	}
	
	
	/**
	 * Open the dialog box that shows the Facebook friends selection.
	 * 
	 * @param	Session		session		The active Facebook session
	 */
	private void _openRequestDialog(Session session) {
		_logger.info("Open request dialog");
		
		// Prepare the parameters
		Bundle params = new Bundle();
		
		
		params.putString("title", getString(R.string.telmezo_common_appName));
		params.putString("message", _message);
		
		try {
			// The url travels in "data" as a JSON string. If building it fails, no dialog is shown
			// and no event is posted.
			JSONObject data = new JSONObject();			
			data.put("url", _url);
			
			params.putString("data", data.toString());
		} catch (JSONException e) {
			return;
		}
		
		// Open the dialog box
		WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(getActivity(), session, params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				String requestId;
				
				// On error, values can be null, so only a non-null request id counts as success.
				if(values != null) {
					requestId = values.getString("request");
				} else {
					requestId = null;
				}
				
				if(requestId != null) {
					// Request submitted
					_logger.info("Facebook request sent. Request id: " + requestId);
					EventBus.getDefault().post(new UserInviteFriendsSuccessEvent());
				} else if(error != null && !(error instanceof FacebookOperationCanceledException)) {
					// Handle SDK exceptions
					if (error instanceof FacebookServiceException) {
		                FacebookRequestError requestError = ((FacebookServiceException) error).getRequestError();
		                
		                // Only authentication errors Facebook marks as recoverable reset the
		                // session and retry. Every other error falls through to the failure event.
		                if (        
		                    	requestError.getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION ||
		                    	requestError.getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY           
		                	) {
		                    // Retry
		                    _resetFBSession();
		                    // No event is posted on retry, so the host activity stays open while
		                    // the session reopens.
		                    return;
		                }
		            }
					
					_logger.error("Unable to send Facebook request", error);
					// false marks a real failure, so the host shows the error notification before
					// finishing.
					EventBus.getDefault().post(new UserInviteFriendsFailureEvent(false));
				} else {
					// User cancelled
					EventBus.getDefault().post(new UserInviteFriendsFailureEvent(true));
				}
			}		
		}).build();
		
		requestsDialog.show();
	}
	
	
	/**
	 * Open session callback. It manages the opening and the closing of the
	 * Facebook session. 
	 */
	private class OpenSessionCallback implements Session.StatusCallback {
		
		/**
		 * Constructor
		 */
		protected OpenSessionCallback() {
			super();
		}

		
		/**
		 * Handle the proper action depending on the session state
		 * 
		 * @param	Session			session		Opened session
		 * @param	SessionState	state		Session state
		 * @param	Exception		exception	Throwed exception (if any)
		 */
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// OPENING is transitional, so the callback stays registered until a final state
			// arrives.
			if (state == SessionState.OPENING) {
				// Session is still opening
				return;
			}

			// We don't need the callback anymore so remove it
			session.removeCallback(this);
			
			// Check if fragment is still visible. In case it isn't just return
			if (getView() == null) {
				// The callback has already been removed, so a fragment that is no longer shown
				// just drops the result.
				return;
			}
			
			if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
				// The session has been opened or reopened, show the request dialog
				_openRequestDialog(session);
			} else if (state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED) {
				// Facebook has been closed, stop here
				_fbSessionHelper.clearActiveSession();
				// true marks this as a cancellation, so the host finishes without an error
				// message.
				EventBus.getDefault().post(new UserInviteFriendsFailureEvent(true));
			}  
		}
	}	
}
