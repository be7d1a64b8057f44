/*
 * Serves as the base for the app's fragments: it injects shared services, drives an optional
 * Presenter and analytics tracker through the fragment lifecycle, and wraps common UI tasks such
 * as dialogs, the keyboard, content switching and fullscreen. Activity and permission requests
 * made by a nested BaseFragment are routed through its parent. The parent records each request
 * code against the child's index in a SparseIntArray and forwards the result back to that child.
 * ensureLogin and ensurePermission either answer at once, or start a login activity or permission
 * request and report later through onEnsureLoginResult and onEnsurePermissionResult, which
 * subclasses override. Pending request ids, payloads and the child maps are written in
 * onSaveInstanceState and read back in onCreate, so a recreated fragment can still match results
 * that arrive afterwards.
 */
package com.telmezo.android.studio.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.analytics.AnalyticsScreenTracker;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.FullscreenStateEvent;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.image.ImageChooser;
import com.telmezo.android.studio.login.LoginActivity;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.util.SparseIntArray;
import com.telmezo.lib.util.ViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseFragment extends Fragment
        implements Presenter.PresenterListener
{

    /**
     * Bundle key for the fullscreen flag; it is written in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    protected static final String STATE_FULLSCREEN = Fragment.class.getCanonicalName() + ".Fullscreen";

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseFragment.class);
    /**
     * Request code for LoginActivity; onActivityResult tests for it only after the child-result
     * map has been checked.
     */
    private static final int REQUEST_LOGIN = ViewUtil.nextRequestCode();
    /**
     * Bundle keys for the request bookkeeping below; each is written in onSaveInstanceState and
     * read in onCreate, so both places must use the same key.
     */
    private static final String STATE_CHILD_RESULTS_KEY = Fragment.class.getCanonicalName() + ".child_activity_results";
    private static final String STATE_LOGIN_REQUEST_KEY = Fragment.class.getCanonicalName() + ".pending_login_request_id";
    private static final String STATE_LOGIN_PAYLOAD_KEY = Fragment.class.getCanonicalName() + ".pending_login_request_payload";
    private static final String STATE_PERMISSIONS_PENDING = Fragment.class.getCanonicalName() + ".pending_permission_request";
    private static final String STATE_PERMISSIONS_CHILD_KEY = Fragment.class.getCanonicalName() + ".child_permission_results";
    private static final String STATE_PERMISSION_PAYLOAD_KEY = Fragment.class.getCanonicalName() + ".pending_permission_request_payload";
    private static final String STATE_FB_CONNECT_REQUEST_KEY = Fragment.class.getCanonicalName() + ".pending_fb_connect_request_id";


    /**
     * Shared by every instance: when false, onCreateAnimation returns null, so fragment
     * transitions run without animation.
     */
    static boolean ANIMATION_ENABLED = true;

    /**
     * The injected fields are package-private so BaseFragment_MembersInjector can assign them;
     * they stay null until onCreate runs the injector.
     */
    @Inject
    FirebaseAnalyticsManager _analyticsManager;

    @Inject
    EventBus _bus;

    @Inject
    UserManager _userManager;

    /**
     * Maps a request code to child index plus one, so the default 0 returned by get means no child
     * is waiting. Example: the child at index 2 starts request 7, so 7 maps to 3, and the result
     * goes to index 3 - 1 = 2.
     */
    private SparseIntArray _childActivityResults;

    /**
     * -1 means no login request is pending; ensureLogin sets it and onActivityResult resets it
     * after the result is delivered.
     */
    private int _pendingLoginRequestId;
    private Bundle _pendingLoginRequestPayload;

    /**
     * Uses the same code to index-plus-one scheme as _childActivityResults, but for permission
     * requests.
     */
    private SparseIntArray _childPermissionResults;
    /**
     * While true, ensurePermission ignores new calls; onRequestPermissionsResult clears it.
     */
    private boolean _pendingPermissionRequest;
    private Bundle _pendingPermissionRequestPayload;

    private Presenter _presenter;
    private boolean _isFullscreen;
    /**
     * True only between onResume and the next onSaveInstanceState or onStop; dialog calls are
     * skipped while it is false, because fragment transactions can fail once state has been saved.
     */
    private boolean _canModify = false;
    private boolean _isPaused = false;
    private Dialog _dialog;
    /**
     * Held weakly so this fragment does not keep a dialog fragment alive; _hideDialog allows for a
     * cleared reference.
     */
    private WeakReference _dialogFragment;

    private AnalyticsScreenTracker _tracker;

    private void _requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A child fragment delegates the request to its parent, which remembers the child
        // position (by request code) so that the result can be forwarded back to the child.
        if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
            // The child's index in the manager it lives in, which is the parent's child fragment
            // manager, so the parent can look it up by the same index when the result comes back.
            int position = getFragmentManager().getFragments().indexOf(this);
            BaseFragment parent = (BaseFragment) getParentFragment();
            parent._requestPermissionForChildResult(activity, permissions, requestCode, position);
        } else {
            // ActivityCompat delivers the result to the activity's onRequestPermissionsResult, not
            // directly to this fragment.
            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
        }
    }

    private boolean _shouldShowRequestPermissionRationale(String permission) {
        return shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Leaves the title unchanged when the subclass supplies none or the activity has no action
     * bar.
     */
    private void _updateScreenTitle() {
        // Change screen title
        if (_getScreenTitle() != null && _getBaseActivity().getSupportActionBar() != null) {
            _getBaseActivity().getSupportActionBar().setTitle(_getScreenTitle());
        }
    }

    /**
     * Requires the host activity to be a BaseActivity, or the cast fails.
     */
    protected BaseActivity _getBaseActivity() {
        return (BaseActivity)getActivity();
    }

    protected BaseFragment _getBaseParentFragment() {
        return (BaseFragment)getParentFragment();
    }

    protected BaseFragment _getChildFragmentByClass(Class c) {
        return _getChildFragmentByClass(c, null);
    }

    /**
     * Matches the exact runtime class, so subclasses of c are not found. Returns the first match
     * in the child manager's list, or def when the list is null or nothing matches.
     */
    protected BaseFragment _getChildFragmentByClass(Class c, BaseFragment def) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments == null) {
            return def;
        }

        for (Fragment f : fragments) {
            if (f.getClass().equals(c)) {
                return (BaseFragment)f;
            }
        }

        return def;
    }

    /**
     * Subclasses return a name to get an AnalyticsScreenTracker in onCreate; null, the default,
     * means no tracking.
     */
    protected String _getAnalyticsViewName() {
        return null;
    }

    /**
     * A non-null title is set on the action bar on each resume and on invalidateOptionsMenu; null
     * keeps the current title.
     */
    protected String _getScreenTitle() {
        return null;
    }

    protected boolean _canChangeContentFragment() {
        return _getBaseActivity().canChangeContentFragment();
    }

    /**
     * The result is set before finish so that whoever started the activity receives it.
     */
    protected void _finishActivityWithResult(int resultCode, Intent data) {
        _setActivityResult(resultCode, data);

        _getBaseActivity().finish();
    }

    protected void _setActivityResult(int resultCode, Intent data) {
        _getBaseActivity().setResult(resultCode, data);
    }

    /**
     * A convenience to access FragmentActivity methods.
     */
    protected void _showContentFragment(BaseFragment fragment) {
        _showContentFragment(fragment, true);
    }

    protected void _showContentFragment(BaseFragment fragment, boolean addToBackStack) {
        _getBaseActivity().showContentFragment(fragment, addToBackStack);
    }

    protected void _hideContentFragment(BaseFragment fragment) {
        _getBaseActivity().hideContentFragment(fragment);
    }

    /**
     * Show fragment methods must not be invoked after onSaveInstance has been called or we will get
     * an exception because the fragment manager can't change the content of the transactions anymore.
     */
    protected void _showDialog(DialogFragment fragment) {
        // Dismisses the current dialog first so that only one is tracked at a time; when
        // _canModify is false, neither step does anything.
        _hideDialog();

        if (!_canModify) {
            return;
        }

        _dialogFragment = new WeakReference(fragment);
        // Shown through the activity's framework FragmentManager, because
        // android.app.DialogFragment is not a support Fragment like this class.
        fragment.show(getActivity().getFragmentManager(), "DIALOG");
    }

    protected void _hideDialog() {
        if (!_canModify) {
            return;
        }

        // Dismisses the dialog, then clears the field so a second call does not dismiss it again.
        if (_dialog != null) {
            if (_dialog.isShowing()) {
                _dialog.hide();
            }

            _dialog.dismiss();
            _dialog = null;
        }

        if (_dialogFragment != null) {
            DialogFragment dialogFragment = (DialogFragment)_dialogFragment.get();

            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }

            _dialogFragment = null;
        }
    }

    protected void _showKeyboard(View view){
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    protected void _hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding needs the window token of the focused view, so there is nothing to do without
        // one.
        View v = this.getActivity().getCurrentFocus();

        // There may be no focused view
        if (imm.isAcceptingText() && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Start a new activity for a child fragment result.
     * The response will be forwarded to the child by BaseFragment#onActivityResult.
     */
    public void startActivityForChildResult(Intent intent, int requestCode, int position) {
        // Stores position + 1 so index 0 is not confused with the map's default of 0. This goes
        // through startActivityForResult, so if this parent is nested too, it passes the request
        // further up and each level maps its own child.
        _childActivityResults.put(requestCode, position + 1);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A child fragment delegates the request to its parent, which remembers the child
        // position (by request code) so that the result can be forwarded back to the child.
        if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
            int position = getFragmentManager().getFragments().indexOf(this);
            BaseFragment parent = (BaseFragment) getParentFragment();
            parent.startActivityForChildResult(intent, requestCode, position);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-zero entry means a child made the request. It is reset to 0 before forwarding, so
        // a second delivery for the same code is not sent to the child again.
        if (_childActivityResults.get(requestCode, 0) != 0) {
            int index = _childActivityResults.get(requestCode, 0) - 1;
            _childActivityResults.put(requestCode, 0);
            List<Fragment> childFragments = getChildFragmentManager().getFragments();

            // Guards against the child list having changed since the request; in that case the
            // result is logged and dropped.
            if (childFragments != null && index < childFragments.size() && index >= 0 && childFragments.get(index) != null) {
                childFragments.get(index).onActivityResult(requestCode, resultCode, data);
            } else {
                LOGGER.warn("Unable to forward activity result to child fragment (requestCode: " + requestCode + " index: " + index + ")");
            }
        } else if (requestCode == REQUEST_LOGIN) {
            // Only result code 2 counts as a successful login; the user is then read from
            // UserManager rather than from data.
            if (resultCode == 2) {
                onEnsureLoginResult(_pendingLoginRequestId, _pendingLoginRequestPayload, true, _userManager.getLoggedUser());
            } else {
                onEnsureLoginResult(_pendingLoginRequestId, _pendingLoginRequestPayload, false, null);
            }

            // Reset only after the callback, so the id and payload are still set while
            // onEnsureLoginResult runs.
            _pendingLoginRequestId = -1;
            _pendingLoginRequestPayload = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared first, even when the result is forwarded to a child, so this fragment accepts
        // new ensurePermission calls afterwards.
        _pendingPermissionRequest = false;

        if (_childPermissionResults.get(requestCode, 0) != 0) {
            int index = _childPermissionResults.get(requestCode, 0) - 1;
            _childPermissionResults.put(requestCode, 0);
            List<Fragment> childFragments = getChildFragmentManager().getFragments();

            if (childFragments != null && index < childFragments.size() && index >= 0 && childFragments.get(index) != null) {
                childFragments.get(index).onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                LOGGER.warn("Unable to forward permission result to child fragment (requestCode: " + requestCode + " index: " + index + ")");
            }
        } else {
            // Only the first entry is checked, since ensurePermission asks for one permission per
            // request; an empty grantResults array counts as denied.
            boolean access = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            Bundle payload = _pendingPermissionRequestPayload;

            // Cleared before the callback so the callback can start a new request with its own
            // payload.
            _pendingPermissionRequestPayload = null;
            onEnsurePermissionResult(requestCode, access, payload);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restored here rather than in onCreate; a fresh fragment starts out of fullscreen.
        _isFullscreen = (savedInstanceState != null && savedInstanceState.getBoolean(STATE_FULLSCREEN));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject fields
        Application.injector().inject(this);

        // Init analytics screen tracker
        if (_getAnalyticsViewName() != null) {
            _tracker = new AnalyticsScreenTracker(_analyticsManager, _getAnalyticsViewName(), getUserVisibleHint());
        }

        // Init presenter
        _presenter = onCreatePresenter();

        if (_presenter != null) {
            // setUserVisibleHint may have run before onCreate while _presenter was null, so the
            // current hint is passed on here.
            _presenter.setUserVisibleHint(getUserVisibleHint());
            _presenter.setListener(this);
            _presenter.onCreate(_getBaseActivity(), savedInstanceState);
        }

        // Restore or init
        if (savedInstanceState != null) {
            _childActivityResults = (SparseIntArray)savedInstanceState.getSerializable(STATE_CHILD_RESULTS_KEY);
            _pendingLoginRequestId = savedInstanceState.getInt(STATE_LOGIN_REQUEST_KEY, -1);
            _pendingLoginRequestPayload = savedInstanceState.getBundle(STATE_LOGIN_PAYLOAD_KEY);
            _childPermissionResults = (SparseIntArray)savedInstanceState.getSerializable(STATE_PERMISSIONS_CHILD_KEY);
            _pendingPermissionRequestPayload = savedInstanceState.getBundle(STATE_PERMISSION_PAYLOAD_KEY);
            _pendingPermissionRequest = savedInstanceState.getBoolean(STATE_PERMISSIONS_PENDING);
        } else {
            _childActivityResults = new SparseIntArray();
            _pendingLoginRequestId = -1;
            _pendingLoginRequestPayload = null;
            _childPermissionResults = new SparseIntArray();
            _pendingPermissionRequestPayload = null;
            _pendingPermissionRequest = false;
        }
    }

    @Nullable
    protected Presenter onCreatePresenter() {
        return null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null makes the framework run the transition without animation.
        return ANIMATION_ENABLED ? super.onCreateAnimation(transit, enter, nextAnim) : null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (_presenter != null) {
            _presenter.onCreateOptionsMenu(menu);
        }
    }

    /**
     * Empty hook, not a framework Fragment callback; subclasses override it to react to a new
     * intent.
     */
    public void onNewIntent(Intent intent) {
        // Default does nothing
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (_presenter != null) {
            _presenter.onViewCreated(_getBaseActivity(), view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (_presenter != null) {
            _presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        _isPaused = false;
        // From here until onSaveInstanceState or onStop, dialogs may be shown and hidden.
        _canModify = true;

        // Change screen title
        _updateScreenTitle();

        if (_presenter != null) {
            _presenter.onResume();
        }

        if (_tracker != null) {
            _tracker.onResume();
        }
    }

    public boolean isPaused() {
        return this._isPaused;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Cleared before anything else so that no dialog transaction starts once state is being
        // saved.
        _canModify = false;

        super.onSaveInstanceState(outState);

        if (_presenter != null) {
            _presenter.onSaveInstanceState(_getBaseActivity(), outState);
        }

        outState.putBoolean(STATE_FULLSCREEN, this.isFullscreen());

        // Every pending-request field is saved so onCreate can restore it; the SparseIntArray maps
        // are stored as Serializable.
        outState.putSerializable(STATE_CHILD_RESULTS_KEY, _childActivityResults);
        outState.putInt(STATE_LOGIN_REQUEST_KEY, _pendingLoginRequestId);
        outState.putBundle(STATE_LOGIN_PAYLOAD_KEY, _pendingLoginRequestPayload);
        outState.putSerializable(STATE_PERMISSIONS_CHILD_KEY, _childPermissionResults);
        outState.putBundle(STATE_PERMISSION_PAYLOAD_KEY, _pendingPermissionRequestPayload);
        outState.putBoolean(STATE_PERMISSIONS_PENDING, _pendingPermissionRequest);
    }

    @Override
    public void onPause() {
        // The tracker and presenter pause before super.onPause, the reverse of the order in
        // onResume.
        _isPaused = true;

        if (_tracker != null) {
            _tracker.onPause();
        }

        if (_presenter != null) {
            _presenter.onPause();
        }

        super.onPause();
    }

    public void onStop() {
        _canModify = false;

        if (_presenter != null) {
            _presenter.onStop();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (_presenter != null) {
            _presenter.onDestroyView(_getBaseActivity());
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (_presenter != null) {
            _presenter.onDestroy();
            // Detached so the presenter can no longer call back into a destroyed fragment.
            _presenter.setListener(null);
            _presenter = null;
        }

        _tracker = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter gets the first chance to handle a menu item; the default handling runs
        // only if it declines.
        if (_presenter != null && _presenter.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPresenterSetResult(int resultCode, Intent data) {
    }

    @Override
    public void onPresenterFinish() {
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // This can run before onCreate, which is why the presenter and tracker may still be null
        // here.
        super.setUserVisibleHint(visible);

        if (_presenter != null) {
            _presenter.setUserVisibleHint(visible);
        }

        if (_tracker != null) {
            _tracker.setUserVisibleHint(visible);
        }
    }

    protected void ensureLogin(int requestId, Bundle payload) {
        ensureLogin(requestId, payload, null);
    }

    protected void ensureLogin(int requestId, Bundle payload, String message) {
        // A null payload is replaced by an empty Bundle, so onEnsureLoginResult receives a
        // non-null payload on both paths.
        if (payload == null) {
            payload = new Bundle();
        }

        User user = _userManager.getLoggedUser();

        // User already logged in
        if (user != null) {
            onEnsureLoginResult(requestId, payload, true, user);
        }
        // User not logged in, launch activity to log in
        else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);

            if (message != null) {
                intent.putExtra("login_activity:custom_message", message);
            }

            // Saved before LoginActivity starts; a second ensureLogin before the result arrives
            // overwrites them, so only the latest request is reported.
            _pendingLoginRequestId = requestId;
            _pendingLoginRequestPayload = payload;

            // Routed through startActivityForResult, so in a nested fragment the result comes back
            // through the parent's child-result map and then reaches the REQUEST_LOGIN branch
            // here.
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    public void ensurePermission(String permission, int requestCode, String message) {
        ensurePermission(permission, requestCode, message, null);
    }

    public void ensurePermission(String permission, int requestCode, String message, Bundle payload) {
        // Don't request the permission if there is already one pending
        if (_pendingPermissionRequest) {
            // Returns without any callback, so a call dropped here never gets a result for its
            // requestCode.
            return;
        }

        // Access already granted
        if (hasPermissionAlreadyGranted(permission)) {
            onEnsurePermissionResult(requestCode, true, payload);
        }
        // Access not granted, request permission
        else {
            // The rationale dialog appears only when a message is given and the system reports
            // that a rationale should be shown; otherwise the request goes straight out.
            if (_shouldShowRequestPermissionRationale(permission) && message != null) {
                // Show a confirmation dialog with the rationale before requesting the permission
                Resources res = getResources();

                DialogBuilder.confirmation(
                    getActivity(),
                    res.getString(R.string.permission_rationale_confirm_title),
                    message,
                    res.getString(R.string.permission_rationale_confirm_yes),
                    res.getString(R.string.permission_rationale_confirm_no),
                    new DialogBuilder.ConfirmationDialogListener() {
                        @Override
                        public void onYes() {
                            // Calls again with a null message, so the dialog is not shown a second
                            // time and the permission is requested directly.
                            ensurePermission(permission, requestCode, null, payload);
                        }

                        @Override
                        public void onCancel() {
                            onEnsurePermissionResult(requestCode, false, payload);
                        }

                        @Override
                        public void onNo() {
                            onEnsurePermissionResult(requestCode, false, payload);
                        }
                    }
                );
            } else {
                // Marked pending before the request, so any call made before the result arrives is
                // ignored.
                _pendingPermissionRequest = true;
                _pendingPermissionRequestPayload = payload;

                _requestPermissions(getActivity(), new String[]{ permission }, requestCode);
            }
        }
    }

    public boolean isElevated() {
        return false;
    }

    protected boolean isTablet() {
        return getResources().getBoolean(R.bool.is_landscape);
    }

    public boolean isFullscreen() {
        return _isFullscreen;
    }

    /**
     * Returns true if already fullscreen or if the subclass hook accepts. Only a fragment without
     * a parent fragment publishes the change on the event bus, so nested fragments do not announce
     * their own state.
     */
    public boolean enterFullscreen() {
        if (isFullscreen()) {
            return true;
        }

        if (!_onEnterFullscreen()) {
            return false;
        }

        _isFullscreen = true;

        if (_getBaseParentFragment() == null) {
            _bus.publish(ApplicationEventQueues.FULLSCREEN_STATE, new FullscreenStateEvent(true));
        }

        return true;
    }

    /**
     * Override this to handle custom fullscreen enter logic
     */
    protected boolean _onEnterFullscreen() {
        // The default refuses, so a subclass that does not override this can never enter
        // fullscreen.
        return false;
    }

    /**
     * Mirrors enterFullscreen: it returns true if already out of fullscreen, and otherwise depends
     * on _onExitFullscreen.
     */
    public boolean exitFullscreen() {
        if (!isFullscreen()) {
            return true;
        }

        if (!_onExitFullscreen()) {
            return false;
        }

        _isFullscreen = false;

        if (_getBaseParentFragment() == null) {
            _bus.publish(ApplicationEventQueues.FULLSCREEN_STATE, new FullscreenStateEvent(false));
        }

        return true;
    }

    /**
     * Override this to handle custom fullscreen exit logic
     */
    protected boolean _onExitFullscreen() {
        // The default refuses, so exitFullscreen returns false and _onBackPressed does not consume
        // the back press.
        return false;
    }

    /**
     * Returns true when the back press was used to leave fullscreen; false leaves it to the
     * caller.
     */
    protected boolean _onBackPressed() {
        if (isFullscreen() && exitFullscreen()) {
            return true;
        }

        return false;
    }

    /**
     * Invalidates the options menu of the hosting activity and refreshes the screen title.
     */
    protected void invalidateOptionsMenu() {
        // The screen title is refreshed too, since a subclass's _getScreenTitle may have changed
        // along with its menu.
        _getBaseActivity().invalidateOptionsMenu();

        _updateScreenTitle();
    }

    /**
     * Requests a permission on behalf of the child fragment at the given position, so that
     * the result can be forwarded to it.
     */
    public void _requestPermissionForChildResult(Activity activity, String[] permissions, int requestCode, int position) {
        // Uses the same plus-one encoding as startActivityForChildResult, but asks the system
        // directly instead of passing the request further up, so the routing spans a single level.
        _childPermissionResults.put(requestCode, position + 1);

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public boolean hasPermissionAlreadyGranted(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean equalsContent(BaseFragment fragment) {
        // Two fragments count as equal when they have the same class; their arguments and state
        // are not compared.
        return fragment != null && getClass().equals(fragment.getClass());
    }

    public Presenter getPresenter() {
        return _presenter;
    }

    protected void onEnsureLoginResult(int id, Bundle payload, boolean access, User user) {
        // override and use me
    }

    protected void onEnsurePermissionResult(int requestCode, boolean access, Bundle payload) {
        // override and use me
    }

    public void onImageSelectionResult(ImageChooser.PictureSelectionResult result, File file) {
        // override me
    }
}
