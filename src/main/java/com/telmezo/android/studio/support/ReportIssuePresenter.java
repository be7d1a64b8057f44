/*
 * Runs the in-app issue report screen. It binds its views, hides the e-mail inputs when the
 * signed-in user already has an e-mail, and on the done action validates the form and asks
 * StudioSupportManager to create a support discussion. It does not wait on that call. Instead it
 * listens to the create-discussion state queue on the bus: while CREATING it shows progress and
 * disables the inputs, on success it closes the screen, and on failure it shows a notification.
 * The subscription and view binding are made in onViewCreated and released in onDestroyView.
 */
package com.telmezo.android.studio.support;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.CreateDiscussionStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.validators.CommonValidators;

import io.reactivex.disposables.Disposable;

/**
 * The in-app issue report: a description and, when no signed-in user gives one, a reply e-mail.
 * Sending opens a support discussion with the zipped logs; the screen closes once it is created.
 */
public class ReportIssuePresenter extends Presenter {

    // Injected dependencies
    EventBus _bus;
    /**
     * ReportIssuePresenter_MembersInjector writes these fields directly, so they cannot be
     * private.
     */
    UserManager _userManager;
    StudioSupportManager _supportManager;

    // Views
    TextView _emailTitle;
    /**
     * Bound by ButterKnife in onViewCreated; not usable before that or after onDestroyView unbinds
     * them.
     */
    EditText _emailField;
    EditText _descriptionField;
    View _progress;

    private Unbinder _unbinder;
    private Disposable _subscription;
    /**
     * Follows the bus events rather than send itself, and blocks a second send from the done
     * action while set.
     */
    private boolean _sending;

    public ReportIssuePresenter() {
        // Injection runs in the constructor, so every dependency is set before any lifecycle
        // callback.
        Application.injector().inject(this);
    }

    /**
     * The signed-in user's e-mail, or null when the form must ask for one.
     */
    private String _getUserEmail() {
        User user = _userManager.getLoggedUser();

        // An empty e-mail counts as none, so such a user is asked for one as well.
        return user != null && !TextUtils.isEmpty(user.getEmail()) ? user.getEmail() : null;
    }

    private void _setSending(boolean sending) {
        _sending = sending;
        _progress.setVisibility(sending ? View.VISIBLE : View.GONE);
        _descriptionField.setEnabled(!sending);
        _emailField.setEnabled(!sending);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        _unbinder = ButterKnife.bind(this, view);

        // Decided once per view; send calls _getUserEmail again on every attempt instead of
        // reading this.
        boolean askEmail = _getUserEmail() == null;
        _emailTitle.setVisibility(askEmail ? View.VISIBLE : View.GONE);
        _emailField.setVisibility(askEmail ? View.VISIBLE : View.GONE);
        // Progress starts hidden; only a CREATING event shows it.
        _progress.setVisibility(View.GONE);

        // Events are delivered on the main thread because the handler changes views.
        _subscription = _bus.queue(EventQueues.CREATE_DISCUSSION_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleCreateDiscussionEvent());
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Dispose before unbinding, so no state event can reach views that ButterKnife has just
        // cleared.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        if (_unbinder != null) {
            _unbinder.unbind();
            _unbinder = null;
        }

        super.onDestroyView(activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items go to the base presenter; done is always consumed, even when a send is
        // already running and nothing happens.
        if (item.getItemId() != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        }

        if (!_sending) {
            send();
        }

        return true;
    }

    /**
     * Validates the form and opens the discussion. The description is required; the e-mail is
     * required and must be valid when it is asked for.
     */
    void send() {
        String description = _descriptionField.getText().toString().trim();
        String email = _getUserEmail();

        if (email == null) {
            email = _emailField.getText().toString().trim();
            // An empty field gets the invalid-email message; otherwise checkEmail returns a string
            // resource id, with 0 meaning valid.
            int emailError = email.isEmpty() ? R.string.login_signin_email_invalid : CommonValidators.checkEmail(email);

            // The e-mail is checked before the description, so with both fields bad only the
            // e-mail error shows.
            if (emailError != 0) {
                _emailField.setError(getResources().getString(emailError));
                return;
            }
        }

        if (description.isEmpty()) {
            _descriptionField.setError(getResources().getString(R.string.form_invalid_fields));
            return;
        }

        // Nothing else changes here: _sending and progress change only when a CREATING event
        // arrives on the bus.
        _supportManager.createDiscussion(email, description);
    }

    /**
     * Handles every create-discussion state event on the queue, with no check that it came from
     * this screen's send.
     */
    private class HandleCreateDiscussionEvent extends DefaultConsumer<CreateDiscussionStateChangeEvent> {
        @Override
        protected void _accept(CreateDiscussionStateChangeEvent event) {
            switch (event.getState()) {
                case CREATING:
                    _setSending(true);
                    break;

                case CREATE_SUCCESS:
                    _setSending(false);
                    finish();
                    break;

                case CREATE_FAILURE:
                    _setSending(false);
                    // The form stays open with its text and enabled inputs, so the user can send
                    // again.
                    NotificationsHelper.showNotification(getContext(), getResources().getString(R.string.report_issue_failure));
                    break;

                default:
                    break;
            }
        }
    }
}
