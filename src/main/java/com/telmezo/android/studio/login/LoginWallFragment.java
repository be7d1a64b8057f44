package com.telmezo.android.studio.login;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmezo.android.studio.R;

/**
 * First screen of login process.
 */
public class LoginWallFragment extends LoginBaseFragment {
	/**
	 * Gets a new instance of LoginWallFragment
	 */
	public static LoginWallFragment newInstance(String topMessage) {
		LoginWallFragment f = new LoginWallFragment();
		
		Bundle args = new Bundle();
		// The key is prefixed with the fragment name. A null message leaves the layout's default
		// details text.
		args.putString("login_wall_fragment:top_message", topMessage);
		f.setArguments(args);
		
		return f;
	}
	
	/**
	 * Constructor.
	 */
	public LoginWallFragment() {
		super();
	}
	

	/**
	 * Creates the fragment view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login_wall, container, false);
		_hydrateView(v);
		
		return v;
	}
	
	
	/**
	 * Returns the analytics screen name
	 * 
	 * @return	string
	 */
	@Override
	public String _getAnalyticsViewName() {
		return "/login";
	}
	
	
	/**
	 * Hydrates the view.
	 * @param v	The fragment view
	 */
	private void _hydrateView(View v) {
		String topMessage = null;
		Bundle args = getArguments();
		
		// Arguments are null when the fragment is built with the plain constructor; then the
		// default text is kept.
		if (args != null) {
			topMessage = args.getString("login_wall_fragment:top_message");
		}
		
		// Show top message (if any)
		if (topMessage != null) {
			TextView detailsText = (TextView) v.findViewById(R.id.details_text);
			detailsText.setText(topMessage);
		}
		
		// Connect with Facebook button
		Button connectWithFacebookButton = (Button) v.findViewById(R.id.connect_with_facebook_button);
		// Every listener casts the host to LoginBaseActivity, so this fragment must live in one;
		// any other host throws ClassCastException on click. The Facebook login asks for the email
		// and user_friends permissions.
		connectWithFacebookButton.setOnClickListener(new FacebookLoginButtonListener()); 
		
		// Connect with Twitter button
		Button connectWithTwitterButton = (Button) v.findViewById(R.id.connect_with_twitter_button);
		connectWithTwitterButton.setOnClickListener(new TwitterLoginButtonListener());
		
		// Connect with Telmezo button
		Button connectWithTelmezoButton = (Button) v.findViewById(R.id.connect_with_telmezo_button);
		connectWithTelmezoButton.setOnClickListener(new TelmezoLoginButtonListener());
		
		// Connect with Telmezo sign-up button
		Button signupWithTelmezoButton = (Button) v.findViewById(R.id.signup_with_telmezo_button);
		// The label holds HTML markup, so it is rendered through Html.fromHtml rather than set as
		// plain text.
		signupWithTelmezoButton.setText(Html.fromHtml(getString(R.string.telmezo_page_welcome_connectWithTelmezo_label)));
		signupWithTelmezoButton.setOnClickListener(new TelmezoSignupButtonListener());
		
		// Terms
		TextView termsText = (TextView) v.findViewById(R.id.terms_text);
		termsText.setText(Html.fromHtml(getString(R.string.telmezo_page_welcome_termsAndConditions)));
		// Without LinkMovementMethod the links in the terms text render but do not respond to
		// taps.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	
	/**
	 * Handles Facebook login button
	 */
	private class FacebookLoginButtonListener implements View.OnClickListener {

		/**
		 * Constructor.
		 */
		public FacebookLoginButtonListener() {
			super();
		}

		
		/**
		 * Handles button click
		 */
		@Override
		public void onClick(View view) {
			((LoginBaseActivity) getActivity()).showContentFragment(LoginFacebookFragment.newInstance(false, null, new String[]{"email", "user_friends"}), true);
		}
	}
	
	
	/**
	 * Handles Twitter login button.
	 */
	private class TwitterLoginButtonListener implements View.OnClickListener {
		
		/**
		 * Constructor.
		 */
		public TwitterLoginButtonListener() {
			super();
		}


		/**
		 * Handles button click.
		 */
		@Override
		public void onClick(View view) {
			((LoginBaseActivity) getActivity()).showContentFragment(new LoginTwitterFragment(), true);
		}		
	}
	
	
	/**
	 * Handles Telmezo login button.
	 */
	private class TelmezoLoginButtonListener implements View.OnClickListener {
		
		/**
		 * Constructor.
		 */
		public TelmezoLoginButtonListener() {
			super();
		}


		/**
		 * Handles button click.
		 */
		@Override
		public void onClick(View view) {
			((LoginBaseActivity) getActivity()).showContentFragment(new LoginTelmezoSigninFragment(), true);
		}		
	}
	
	
	/**
	 * Handles Telmezo sign-up button.
	 */
	private class TelmezoSignupButtonListener implements View.OnClickListener {
		
		/**
		 * Constructor.
		 */
		public TelmezoSignupButtonListener() {
			super();
		}


		/**
		 * Handles button click.
		 */
		@Override
		public void onClick(View view) {
			((LoginBaseActivity) getActivity()).showContentFragment(new LoginTelmezoSignupFragment(), true);
		}		
	}
}
