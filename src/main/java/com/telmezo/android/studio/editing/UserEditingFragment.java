package com.telmezo.android.studio.editing;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.edit.Editor;
import com.telmezo.data.edit.UserChanges;
import com.telmezo.data.events.EditUserStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.util.StringUtil;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.lib.validators.UserValidators;
import com.telmezo.lib.validators.ViewValidators;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class UserEditingFragment extends EditingFragment {
	/**
	 * RequestCode used to identify and intercept the
	 * request to select a picture
	 */
	private static final int REQUEST_PICTURE_ID = ViewUtil.nextRequestCode();
	
	@Inject
	EventBus _bus;
	
	@Inject
	UserManager _userManager;
	
	private User _user;
	private EditText _fullnameText;
	private EditText _biographyText;
	private TextView _fullnameCharCounter;
	private TextView _biographyCharCounter;
	private Disposable _subscription;
	
	public enum Field {
		FULLNAME,
		DESCRIPTION,
	}
	
	/**
	 * Focus the requested field and invoke
	 * the soft input (if needed) in order to
	 * show the soft keyboard
	 */
	private void _focusField(Field field) {
		View fieldView = _getFieldView(field);
		
		if (fieldView == null) {
			return;
		}
		
		// Focus the edit view of the field
		fieldView.requestFocus();
		_showKeyboard(fieldView);
	}
	
	/**
	 * Get the widget used to edit the field
	 */
	private View _getFieldView(Field field) {
		// Null for a field with no widget; _focusField then does nothing.
		switch (field) {
			case FULLNAME: return _fullnameText;
			case DESCRIPTION: return _biographyText;
		}
		
		return null;
	}
	
	private void _updateBiographyCharCounter() {
		// Trimmed length, so leading and trailing spaces are not counted. For example, "  Ann "
		// shows "3/30". The counter is only displayed and does not limit input.
		int count = TextUtils.getTrimmedLength(_biographyText.getText());
		_biographyCharCounter.setText(count+"/180");
	}
	
	private void _updateFullnameCharCounter() {
		int count = TextUtils.getTrimmedLength(_fullnameText.getText());
		_fullnameCharCounter.setText(count+"/30");
	}
	
	/**
	 * Update the user interface with the
	 * actual _user
	 */
	private void _updateView(User user, Bundle savedInstanceState) {
		// Picture
		if (hasSelectedPicture()) {
			// If a picture has been selected, select it. Otherwise select the original
			// user one
			setPicture(getSelectedPicture());
		} else {
			setPicture(user.getImageOriginalUrl());
		}
		
		// If the activity is not restored from a previous state,
		// it means it hasn't edit data yet, so fields (which are
		// initialized blank) must be initialized with the most recent
		// user data
		if (savedInstanceState == null) {
			// Only on a fresh start. On restore the fields already hold the restored text, and
			// setting it here would discard edits in progress.
			_fullnameText.setText(user.getFullname());
			_biographyText.setText(user.getDescription());
		}
		
		_updateFullnameCharCounter();
		_updateBiographyCharCounter();
	}
	
	/**
	 * Validate the form and visually flag all invalid fields
	 */
	private boolean _validateForm() {
		boolean valid = true;
		
		// Non-short-circuit & so both fields are always validated and flagged, even when the first
		// one fails.
		valid = ViewValidators.validateText(_fullnameText, UserValidators.checkFullname(_fullnameText.getText())) & valid;
		valid = ViewValidators.validateText(_biographyText, UserValidators.checkDescription(_biographyText.getText())) & valid;
		
		return valid;
	}

	public static UserEditingFragment newInstance(User user, Field field) {
		UserEditingFragment fragment = new UserEditingFragment();
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		args.putSerializable("field", field);
		
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	protected String _getAnalyticsViewName() {
		return "/user/edit";
	}
	
	@Override
	public int getPictureSelectionRequestCode() {
		return REQUEST_PICTURE_ID;
	}
	
	@Override
	public boolean hasChanges() {
		// Besides the base check, any text that differs from the user passed to newInstance counts
		// as a change.
		return super.hasChanges() || 
				!StringUtil.areEquivalentsStrings(_user.getFullname(), _fullnameText.getText()) || 
				!StringUtil.areEquivalentsStrings(_user.getDescription(), _biographyText.getText());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Injection and reading the arguments happen in onAttach, so _user, _bus and _userManager
		// are ready before onCreateView and onViewCreated. getArguments() is only set when the
		// fragment is built with newInstance.
		Application.injector().inject(this);
		
		_user = (User)getArguments().getSerializable("user");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.editing_user, container, false);
		
		_fullnameText = (EditText)view.findViewById(R.id.editing_user_fullname);
		_biographyText = (EditText)view.findViewById(R.id.editing_user_biography);
		_fullnameCharCounter = (TextView)view.findViewById(R.id.editing_user_fullname_length_counter);
		_biographyCharCounter = (TextView)view.findViewById(R.id.editing_user_biography_length_counter);
		
		// Listen for fields change in order to update
		// UI elements accordingly, like char counter
		_fullnameText.addTextChangedListener(new FullnameTextChangeListener());
		_biographyText.addTextChangedListener(new BiographyTextChangeListener());
		
		// Listen for fields focus change in order to
		// validate the field itself when its focus is lost
		FormFieldFocusChangeListener fieldsFocusListener = new FormFieldFocusChangeListener();
		_fullnameText.setOnFocusChangeListener(fieldsFocusListener);
		_biographyText.setOnFocusChangeListener(fieldsFocusListener);
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Cancel subscription
		if (_subscription != null) {
			_subscription.dispose();
			_subscription = null;
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		_updateView(_user, savedInstanceState);
		
		
		// Focus the field which should be edited
		Field field = (Field)getArguments().getSerializable("field");
		if (field != null) {
			_focusField(field);
		} else {
			_fullnameText.requestFocus();
		}

		
		// Subscribe to state changed
		_subscription = _bus.queue(EventQueues.EDIT_USER_STATE_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleEditStateChange());
	}

	@Override
	public void save(final EditorListener.Action action) {
		// Validate form. If isn't valid, display
		// a notification and do not send anything to the server
		if (!_validateForm()) {
			NotificationsHelper.showNotification(getActivity(), getString(R.string.incomplete_data_warning));
			return;
		}
		
		// Edit the user
		_userManager.edit(new Editor<UserChanges>() {
			public void edit(UserChanges changes) {
				// Add the user picture (if selected)
				if (hasSelectedPicture()) {
					changes.addImage(getSelectedPicture());
				}
				
				changes.addFullname(_fullnameText.getText().toString());
				changes.addDescription(_biographyText.getText().toString());
			}
		});
	}
	
	/**
	 * Listen to the user state changed and perform
	 * action, like display a progress or message to
	 * the user
	 */
	private class HandleEditStateChange extends DefaultConsumer<EditUserStateChangeEvent> {
		@Override
		protected void _accept(EditUserStateChangeEvent event) {
			// Switch on the user (editing) state
			switch (event.getState()) {
				// Every state is reported as Action.MAIN, whatever action was passed to save.
				case EDITING:
					_listener.onOperationPending(EditorListener.Action.MAIN);
					break;
					
				case EDIT_SUCCESS:
					_listener.onOperationSucceded(EditorListener.Action.MAIN, event.getUser());
					break;
					
				case EDIT_FAILURE:
					_listener.onOperationFailed(EditorListener.Action.MAIN, event.getError());
					break;
					
				default:
					// Nothing to do
					break;
			}
		}
	}
	
	private class FormFieldFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// If field has lost focus, validate the form
			// in order to react to the changes
			if (hasFocus == false) {
				_validateForm();
			}
		}
	}
	
	private class FullnameTextChangeListener implements TextWatcher {
		public void afterTextChanged(Editable s) {
			// Nothing to do
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Nothing to do
		}

		/**
		 * Runs on every keystroke so the counter follows the text.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			_updateFullnameCharCounter();
		}
	}
	
	private class BiographyTextChangeListener implements TextWatcher {
		public void afterTextChanged(Editable s) {
			// Nothing to do
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Nothing to do
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			_updateBiographyCharCounter();
		}
	}
}
