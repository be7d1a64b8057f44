/*
 * Lists the logged user's Facebook pages, loaded from the autosharing repository each time the
 * view is created. A tap stores the chosen page for that user, asks the user manager to sync, and
 * dismisses the dialog. A single loading flag decides whether the spinner, the list or the empty
 * view shows. _pages stays in the same order as the adapter's names, so a clicked position maps
 * straight back to a page. All subscriptions share one CompositeDisposable, which is disposed and
 * replaced when the view is destroyed so that late results never touch released views.
 */
package com.telmezo.android.studio.facebook;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.managers.AutosharesManager;
import com.telmezo.recording.models.FacebookPage;
import com.telmezo.recording.models.FacebookSettings;
import com.telmezo.recording.repositories.AutosharingRepository;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user pick the Facebook page that episodes are shared on. The pages come from the
 * server; picking one stores it as the user's page there and reloads the logged user.
 */
public class FacebookPagePickerDialogFragment extends DialogFragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(FacebookPagePickerDialogFragment.class);

    /**
     * Filled by Application.injector() in onCreate, before onCreateView uses them to load pages.
     */
    UserManager _userManager;
    EventBus _bus;
    AutosharingRepository _autosharingRepository;
    AutosharesManager _autosharesManager;

    /**
     * Used only while the view exists, from onCreateView until onDestroyView.
     */
    View _hintView;
    ListView _listView;
    View _loading;
    View _empty;
    TextView _emptyText;
    Button _emptyButton;
    Button _exitButton;

    /**
     * Holds the same order as the adapter's entries, so a list position indexes it directly.
     */
    private final List<FacebookPage> _pages = new ArrayList<>();
    private ArrayAdapter<String> _adapter;
    /**
     * Replaced after each dispose, because a disposed CompositeDisposable would at once dispose
     * anything added to it later.
     */
    private CompositeDisposable _disposables = new CompositeDisposable();
    private Unbinder _unbinder;
    /**
     * Not kept in the arguments, so after recreation it stays null until setListener runs again.
     */
    private FacebookPagePickerListener _listener;

    /**
     * @param showHint whether the hint telling why a page is needed shows above the list
     */
    public static FacebookPagePickerDialogFragment newInstance(boolean showHint) {
        FacebookPagePickerDialogFragment fragment = new FacebookPagePickerDialogFragment();
        Bundle args = new Bundle();
        // Read back in onCreateView, and missing arguments count as false.
        args.putBoolean("show_hint", showHint);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(FacebookPagePickerListener listener) {
        _listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onCreateView, which reads the repository and the user
        // manager.
        Application.injector().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facebook_page_picker, container, false);
        _unbinder = ButterKnife.bind(this, view);

        _hintView.setVisibility(getArguments() != null && getArguments().getBoolean("show_hint") ? View.VISIBLE : View.GONE);
        _emptyText.setText(R.string.facebook_page_picker_empty);
        _emptyButton.setText(R.string.facebook_page_picker_guide);

        _adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position is valid for _pages because _onNext fills _pages and the adapter
                // from the same list.
                _selectPage(_pages.get(position));
            }
        });

        _loadPages();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending load or page update so it cannot reach views about to be unbound, then
        // starts a new container for the next view.
        _disposables.dispose();
        _disposables = new CompositeDisposable();
        if(_unbinder != null) {
            _unbinder.unbind();
            _unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether the user cancels or a page was just stored.
        if(_listener != null) {
            _listener.onDismissed();
        }
    }

    void openFacebookPagesGuide() {
        NavigationHelper.openGenericUrl(getActivity(), getString(R.string.facebook_page_picker_guide_url));
    }

    void closeDialog() {
        // Allows state loss so that closing after an asynchronous result does not fail when the
        // activity has already saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Loading shows only the spinner; once loading ends, the list shows if there are pages and the
     * empty view if there are none.
     */
    private void _setState(boolean loading) {
        _loading.setVisibility(loading ? View.VISIBLE : View.GONE);
        _listView.setVisibility(!loading && !_pages.isEmpty() ? View.VISIBLE : View.GONE);
        _empty.setVisibility(!loading && _pages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void _loadPages() {
        _setState(true);
        // The request runs on the io scheduler, and results come back on the main thread where the
        // views are touched.
        _disposables.add(_autosharingRepository.getUserFacebookPages(_userManager.getLoggedUserId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new DefaultObserver<List<FacebookPage>>() {
                    @Override
                    protected void _onNext(List<FacebookPage> pages) {
                        // Each load replaces the previous pages rather than appending to them.
                        _pages.clear();
                        _pages.addAll(pages);
                        _adapter.clear();
                        for(FacebookPage page : pages) {
                            _adapter.add(page.getName());
                        }
                        _setState(false);
                    }

                    @Override
                    protected void _onError(Throwable error) {
                        LOGGER.warn("Unable to load the Facebook pages", error);
                        // Clearing the pages makes _setState show the empty view, with its guide
                        // button, after a failed load.
                        _pages.clear();
                        _setState(false);
                    }
                }));
    }

    private void _selectPage(FacebookPage page) {
        // The spinner hides the list, so no second page can be tapped while the update is running.
        _setState(true);
        _disposables.add(_autosharingRepository.updateUserFacebookPage(_userManager.getLoggedUserId(), page.getPageId(), page.getName())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new DefaultObserver<FacebookSettings>() {
                    @Override
                    protected void _onNext(FacebookSettings settings) {
                        // The dialog closes only after the update succeeds, and the returned
                        // settings are not used here.
                        _userManager.syncUser();
                        closeDialog();
                    }

                    @Override
                    protected void _onError(Throwable error) {
                        LOGGER.warn("Unable to set the Facebook page", error);
                        // Brings the list back so the user can pick a page again.
                        _setState(false);
                    }
                }));
    }

    public interface FacebookPagePickerListener {
        void onDismissed();
    }
}
