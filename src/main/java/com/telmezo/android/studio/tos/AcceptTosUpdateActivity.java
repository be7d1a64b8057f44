/*
 * Shows a web page where the logged user must accept updated terms of service, and ignores back
 * presses until the flow ends. onCreate binds the views, configures the WebView and subscribes to
 * user and auth events. It then loads the user's accept-terms url after UserManager turns it into
 * an authenticated url. The WebView client watches for two urls taken from that url's query:
 * finishing the done page syncs the user, and navigating to the exit url opens it outside the
 * activity and logs out. The activity finishes when loading fails, on logout, or when an updated
 * user no longer has an accept-terms url.
 */
package com.telmezo.android.studio.tos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.analytics.AnalyticsScreenTracker;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceptTosUpdateActivity extends BaseActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(AcceptTosUpdateActivity.class);
    FirebaseAnalyticsManager _analyticsManager;
    EventBus _bus;
    private Disposable _busSubscription;
    @BindView(R.id.tos_toolbar)
    Toolbar _toolbar;
    /**
     * Taken from the redirect_url query parameter. A finished page whose url contains it completes
     * the flow; while null, nothing completes.
     */
    private String _doneUrl;
    /**
     * Taken from the delete_account_url query parameter. Both url fields stay null when
     * _loadContent aborts before parsing.
     */
    private String _exitUrl;
    UserManager _userManager;
    @BindView(R.id.tos_webview)
    WebView _webview;
    private AnalyticsScreenTracker _tracker;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because the code below dereferences _bus, _userManager and
        // _analyticsManager.
        Application.injector().inject(this);
        setContentView(R.layout.tos_activity);
        // Binding must come before setSupportActionBar and _configureWebview, which use the bound
        // toolbar and WebView.
        ButterKnife.bind(this);
        blockFloatingActivityOrientation(
                getResources().getBoolean(R.bool.is_landscape) ? 6 : 1);
        setSupportActionBar(this._toolbar);
        getSupportActionBar().setTitle(R.string.accept_tos_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        _configureWebview();
        this._tracker = new AnalyticsScreenTracker(this._analyticsManager, "/accept-terms",
                true);
        // The subscriptions are made before loading, so a logout or user update that arrives
        // during the load still finishes the activity.
        this._busSubscription = new CompositeDisposable(this._bus.queue(EventQueues.LOGGED_USER_UPDATE)
                        .observeOn(RxSchedulers.mainThread()).subscribe(new HandleLoggedUserUpdate()),
                this._bus.queue(EventQueues.AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandleAuthStateChange()));
        _loadContent();
    }

    protected void onResume() {
        super.onResume();
        // _tracker is created in onCreate, so it exists by the time onResume runs.
        this._tracker.onResume();
    }

    protected void onPause() {
        this._tracker.onPause();
        super.onPause();
    }

    protected void onDestroy() {
        if (this._busSubscription != null) {
            this._busSubscription.dispose();
            this._busSubscription = null;
        }
        this._tracker = null;
        super.onDestroy();
    }

    protected int _getContainerViewId() {
        return 0;
    }

    /**
     * Left empty, so back cannot leave this screen. It closes only through finish on an abort, on
     * a logout event, or on a user update without an accept-terms url.
     */
    public void onBackPressed() {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accept_terms_actions, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_logout) {
            return super.onOptionsItemSelected(item);
        }
        // This does not finish the activity itself. The activity finishes only when a LOGOUT auth
        // event then reaches HandleAuthStateChange.
        this._userManager.logout();
        return true;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void _configureWebview() {
        this._webview.getSettings().setJavaScriptEnabled(true);
        this._webview.setWebViewClient(new WebViewClient() {
            // Any url containing the exit url ends the flow instead of loading. Without an exit
            // url, every url loads normally.
            private boolean shouldOverrideUrlLoading(String url) {
                if (AcceptTosUpdateActivity.this._exitUrl == null
                        || !url.contains(AcceptTosUpdateActivity.this._exitUrl)) {
                    return false;
                }
                AcceptTosUpdateActivity.this._onFlowExited();
                return true;
            }

            // The string and request overloads both route to the same private check, so the exit
            // url is caught whichever overload the platform calls.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlLoading(url);
            }

            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(request.getUrl().toString());
            }

            // Completion is checked after the page loads rather than at navigation, so the done
            // page itself still appears. The match is a substring test: with a done url of
            // "/done", any loaded url containing "/done" completes the flow.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AcceptTosUpdateActivity.LOGGER.debug("loaded " + url);
                if (AcceptTosUpdateActivity.this._doneUrl != null
                        && url.contains(AcceptTosUpdateActivity.this._doneUrl)) {
                    AcceptTosUpdateActivity.this._onFlowCompleted();
                }
            }
        });
    }

    /**
     * Aborts when no user is logged in or the user has no accept-terms url. The done and exit urls
     * are read from the raw url before it is authenticated. The WebView loads only the
     * authenticated form, and an error from that request aborts.
     */
    private void _loadContent() {
        String url;
        if (this._userManager.isUserLogged()) {
            url = this._userManager.getLoggedUser().getAcceptLatestTosUrl();
            if (url == null) {
                _onFlowAborted();
                return;
            }
            Uri deeplink = Uri.parse(url);
            this._doneUrl = deeplink.getQueryParameter("redirect_url");
            this._exitUrl = deeplink.getQueryParameter("delete_account_url");
            this._userManager.getAuthenticatedUrl(url).observeOn(RxSchedulers.mainThread())
                    .subscribe(new DefaultObserver<String>() {
                        protected void _onNext(String authenticatedUrl) {
                            AcceptTosUpdateActivity.this._webview.loadUrl(authenticatedUrl);
                        }

                        protected void _onError(Throwable e) {
                            AcceptTosUpdateActivity.this._onFlowAborted();
                        }
                    });
            return;
        }
        _onFlowAborted();
    }

    private void _onFlowCompleted() {
        LOGGER.info("Flow completed.");
        // Does not finish directly. If a LoggedUserUpdatedEvent then arrives whose user has no
        // accept-terms url, HandleLoggedUserUpdate finishes the activity.
        this._userManager.syncUser();
    }

    private void _onFlowAborted() {
        LOGGER.warn("Flow terminated unexpectedly.");
        finish();
    }

    private void _onFlowExited() {
        LOGGER.info("Flow reached EXIT url.");
        // The exit url is authenticated and opened outside this activity before logging out. If
        // authentication fails, the flow aborts and the user is not logged out.
        this._userManager.getAuthenticatedUrl(this._exitUrl).observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    protected void _onNext(String authenticatedUrl) {
                        NavigationHelper.openGenericUrl(AcceptTosUpdateActivity.this, authenticatedUrl);
                        AcceptTosUpdateActivity.this._userManager.logout();
                    }

                    protected void _onError(Throwable e) {
                        AcceptTosUpdateActivity.this._onFlowAborted();
                    }
                });
    }

    public void showContentFragment(BaseFragment fragment, boolean alreadyResumed) {
    }

    /**
     * Finishes only on LOGOUT; all other auth states are ignored.
     */
    private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
        private HandleAuthStateChange() {
        }

        protected void _accept(AuthStateChangeEvent event) {
            if (event.getState() == AuthStateChangeEvent.State.LOGOUT) {
                AcceptTosUpdateActivity.this.finish();
            }
        }
    }

    private class HandleLoggedUserUpdate extends DefaultConsumer<LoggedUserUpdatedEvent> {
        private HandleLoggedUserUpdate() {
        }

        /**
         * A user that still has an accept-terms url keeps the screen open, so it closes only once
         * acceptance is no longer required.
         */
        protected void _accept(LoggedUserUpdatedEvent event) {
            if (event.getUser().getAcceptLatestTosUrl() == null) {
                AcceptTosUpdateActivity.this.finish();
            }
        }
    }
}
