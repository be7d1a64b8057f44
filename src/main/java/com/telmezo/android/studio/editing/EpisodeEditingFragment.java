/*
 * Edits an existing episode's picture, tags, title, description, show, and hidden and explicit
 * flags in a form, then submits them through the episode manager. The episode arrives as a
 * serialized argument read in onAttach. onCreate injects dependencies and restores the tag and
 * show-selection state. onViewCreated fills the form, starts loading the user's shows and
 * subscribes to edit-state events on the bus. save validates the form, stores the requested action
 * and builds an EpisodeChanges from the widgets; the outcome comes back later as bus events, which
 * are reported to the listener together with that stored action.
 */
package com.telmezo.android.studio.editing;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.editing.tags.TagsPickerDialog;
import com.telmezo.android.studio.editing.tags.TagsTextView;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.edit.Editor;
import com.telmezo.data.edit.EpisodeChanges;
import com.telmezo.data.events.EditEpisodeStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.lib.util.StringUtil;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.lib.validators.EpisodeValidators;
import com.telmezo.lib.validators.ViewValidators;

import io.reactivex.disposables.Disposable;

import java.util.Date;

import javax.inject.Inject;

/**
 * Picture selection (hasSelectedPicture, getSelectedPicture, setPicture), _listener and
 * _showDialog come from EditingFragment, not from this class.
 */
public class EpisodeEditingFragment extends EditingFragment {
    /**
     * Taken once from ViewUtil.nextRequestCode when the class loads;
     * getPictureSelectionRequestCode returns it.
     */
    private static final int REQUEST_PICTURE_ID = ViewUtil.nextRequestCode();

    @Inject ApiClient _apiClient;
    @Inject ShowRepository _showRepository;
    @Inject EpisodeManager _episodeManager;
    @Inject EventBus _bus;
    @Inject UserManager _userManager;

    private EditText _titleText;
    private TextView _titleCharCounter;
    private EditText _descriptionText;
    private TextView _descriptionCharCounter;
    private TagsTextView _tagsView;
    /**
     * Stays null until the user picks tags in the dialog. Being non-null is what hasChanges, save
     * and _updateView treat as "tags changed"; none of them compares the array with the episode's
     * tags.
     */
    private String[] _newTags = null;
    private Spinner _showsSpinner;
    private ShowsDropdownAdapter _showsAdapter;
    /**
     * Spinner position restored from saved state, or -1 when there is none. When set, it wins over
     * the episode's own show once shows are listed.
     */
    private int _showSelected = -1;
    private Button _showsRetryButton;
    private CheckBox _hiddenCheckbox;
    private CheckBox _explicitCheckbox;
    private Episode _episode;
    private Disposable _subscription;
    /**
     * Set by each save call; every later bus event is reported to the listener with whichever
     * action was stored last.
     */
    private EditorListener.Action _pendingAction;

    private class TagsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Seeds the picker with the tokens currently shown, so earlier picks carry over
            // instead of only the episode's stored tags.
            TagsPickerDialog dialog = TagsPickerDialog.newInstance(new SelectedTagsListener(), _tagsView.getTokens());

            _showDialog(dialog);
        }
    }

    private class SelectedTagsListener implements TagsPickerDialog.TagsPickerListener {
        @Override
        public void onSelected(String[] tags) {
            _tagsView.setTokens(tags);
            // Keeping the array marks the tags as changed and lets onSaveInstanceState carry them
            // over a recreation.
            _newTags = tags;
        }
    }

    private class ShowsRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _loadShows();
        }
    }

    private class FormFieldFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on both gaining and losing focus. The boolean result is dropped; only the
            // per-field effects of ViewValidators.validateText matter here.
            _validateForm();
        }
    }

    private class HandleEditStateChange extends DefaultConsumer<EditEpisodeStateChangeEvent> {
        @Override
        protected void _accept(EditEpisodeStateChangeEvent t) {

            // Maps the three known states onto listener callbacks; any other state is ignored.
            switch (t.getState()) {
                case EDITING:
                    _listener.onOperationPending(_pendingAction);
                    break;
                case EDIT_SUCCESS:
                    _listener.onOperationSucceded(_pendingAction, t.getEpisode());
                    break;
                case EDIT_FAILURE:
                    _listener.onOperationFailed(_pendingAction, t.getError());
                    break;
            }
        }
    }

    private class TitleTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            _updateTitleCharCounter();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class DescriptionTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            _updateDescriptionCharCounter();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void _loadShows() {
        // Each attempt first puts the spinner back in place of the retry button, so retrying after
        // a failure restores the normal layout.
        _showsRetryButton.setVisibility(View.GONE);
        _showsSpinner.setVisibility(View.VISIBLE);

        // Fetches on the io scheduler and delivers on the main thread, because both callbacks
        // touch views.
        _showRepository.getAllUserShows(_userManager.getLoggedUser(), false)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<ApiPager<Show, ?>>() {
                @Override
                protected void _onError(Throwable e) {
                    // The fragment may have lost its view by the time the result arrives; in that
                    // case the widgets are left alone.
                    if (getView() == null) {
                        return;
                    }

                    _showsRetryButton.setVisibility(View.VISIBLE);
                    _showsSpinner.setVisibility(View.GONE);

                    NotificationsHelper.showNotification(getActivity(), e.getMessage());
                }

                @Override
                protected void _onNext(ApiPager<Show, ?> result) {
                    if (getView() == null) {
                        return;
                    }

                    // Clear old items (just in case)
                    _showsAdapter.clear();

                    // Set items
                    _showsAdapter.add(result.getItems());

                    // Update selected item
                    _showsSpinner.setSelection(_showSelected >= 0 ? _showSelected : _showsAdapter.getPosition(_episode.getShow()));
                    // Clearing removes the placeholder added by _updateView, and enabling lifts
                    // the lock it applied.
                    _showsSpinner.setEnabled(true);
                }
            });
    }

    private void _updateDescriptionCharCounter() {
        int trimmedDescriptionLength = TextUtils.getTrimmedLength(_descriptionText.getText());
        // Counts the trimmed length, so leading and trailing whitespace is excluded: "  hi " shows
        // "2/10000". No input filter enforces this limit.
        _descriptionCharCounter.setText(trimmedDescriptionLength + "/10000");
    }

    private void _updateTitleCharCounter() {
        int trimmedTitleLength = TextUtils.getTrimmedLength(_titleText.getText());
        // The 140 limit is enforced by the LengthFilter on raw input, but the counter uses the
        // trimmed length. For example, 137 letters plus 3 trailing spaces fill the field yet show
        // "137/140".
        _titleCharCounter.setText(trimmedTitleLength + "/140");
    }

    /**
     * The picture comes from the episode parameter, while the tags, show and fields come from
     * _episode; onViewCreated passes the same object for both.
     */
    private void _updateView(Episode episode, Bundle savedInstanceState) {
        //
        // Update the picture view with local selected picture (if any) or
        // remote url (if any)
        //
        if (hasSelectedPicture()) {
            // A locally chosen picture wins over the episode's remote image.
            setPicture(getSelectedPicture());
        } else {
            setPicture(episode.getImageOriginalUrl());
        }

        // Check if new tags have been set
        if (_newTags != null) {
            // Tags picked before a recreation are shown instead of the episode's stored ones.
            _tagsView.setTokens(_newTags);
        } else {
            _tagsView.setTokens(_episode.getTags().toArray(new String[0]));
        }

        //
        // Handle shows list:
        // If the adapter has no items yet, add an in-memory placeholder show
        // and prevent the user from changing the selection.
        //
        if (_showsAdapter.isEmpty()) {
            // A show with id 0 acts as the placeholder. save and onSaveInstanceState recognise it
            // by comparing ids with a fresh Show(0), so it is never sent. The spinner stays
            // disabled until _loadShows succeeds.
            Show placeholderShow = new Show(0);

            _showsAdapter.add(placeholderShow);
            _showsSpinner.setEnabled(false);
        } else {
            // The adapter is created in onAttach rather than with each view, so it can already
            // hold loaded shows when the view is recreated.
            if (_showSelected >= 0) {
                _showsSpinner.setSelection(_showSelected);
            } else {
                _showsSpinner.setSelection(_showsAdapter.getPosition(_episode.getShow()));

            }
        }

        // The widgets are filled from the episode only on first creation. After a recreation their
        // restored contents are kept, so the user's edits are not overwritten.
        if (savedInstanceState == null) {
            _titleText.setText(_episode.getTitle());
            _descriptionText.setText(_episode.getDescription());

            _hiddenCheckbox.setChecked(_episode.isHidden());
            _explicitCheckbox.setChecked(_episode.getExplicit());
        }

        // Update characters counter (length)
        _updateTitleCharCounter();
        // Called every time, so the counters are right even when the text was not set above.
        _updateDescriptionCharCounter();
    }

    /**
     * &= does not short-circuit, so both validators always run and each field gets its own
     * feedback, even when the title has already failed.
     */
    private boolean _validateForm() {
        boolean valid = true;

        valid &= ViewValidators.validateText(_titleText, EpisodeValidators.checkTitle(_titleText.getText()));
        valid &= ViewValidators.validateText(_descriptionText, EpisodeValidators.checkDescription(_descriptionText.getText()));

        return valid;
    }

    /**
     * The episode travels as a Serializable argument under "episode", so it survives recreation;
     * onAttach reads it back.
     */
    public static EpisodeEditingFragment newInstance(Episode episode) {
        EpisodeEditingFragment fragment = new EpisodeEditingFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("episode", episode);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String _getAnalyticsViewName() {
        return "/episode/edit";
    }

    @Override
    public int getPictureSelectionRequestCode() {
        return REQUEST_PICTURE_ID;
    }

    @Override
    public boolean hasChanges() {
        // The base class is checked first, for example for a newly selected picture.
        if (super.hasChanges()) {
            return true;
        }

        // Text is compared with StringUtil.areEquivalentsStrings rather than equals. Any non-null
        // _newTags counts as a change, even if the same tags were picked again.
        if (
            _newTags != null ||
            !StringUtil.areEquivalentsStrings(_episode.getTitle(), _titleText.getText().toString()) ||
            !StringUtil.areEquivalentsStrings(_episode.getDescription(), _descriptionText.getText().toString()) ||
            !_episode.getShow().equalsById(_showsSpinner.getSelectedItem()) ||
            _episode.isHidden() != _hiddenCheckbox.isChecked() ||
            _episode.getExplicit() != _explicitCheckbox.isChecked()) {
            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        // The episode and a fresh adapter are set here, before onCreate and any view creation read
        // them.
        super.onAttach(activity);

        // Get episode argument
        _episode = (Episode) getArguments().getSerializable("episode");

        // Init shows dropdown adapter
        _showsAdapter = new ShowsDropdownAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject dependencies
        Application.injector().inject(this);

        // Check if the fragment is starting from a saved state
        if (savedInstanceState == null) {
            // On first creation there is nothing to restore: _newTags stays null and _showSelected
            // stays -1.
            return;
        }

        // Restore new tags
        _newTags = savedInstanceState.getStringArray("new_tags");

        // Restore selected show
        _showSelected = savedInstanceState.getInt("show_selected", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only wiring happens here; the contents are filled in onViewCreated through _updateView.
        View view = inflater.inflate(R.layout.editing_episode, container, false);

        //
        // Init views
        //
        _titleText = view.findViewById(R.id.editing_episode_title);
        _descriptionText = view.findViewById(R.id.editing_episode_description);
        _tagsView = view.findViewById(R.id.editing_episode_tags);
        _showsSpinner = view.findViewById(R.id.editing_episode_show);
        _showsRetryButton = view.findViewById(R.id.editing_episode_show_retry);
        _hiddenCheckbox = view.findViewById(R.id.editing_episode_hidden);
        _explicitCheckbox = view.findViewById(R.id.editing_episode_explicit);
        _titleCharCounter = view.findViewById(R.id.editing_episode_title_length_counter);
        _descriptionCharCounter = view.findViewById(R.id.editing_episode_description_length_counter);

        //
        // Setup listeners
        //
        _tagsView.setOnClickListener(new TagsOnClickListener());
        _showsRetryButton.setOnClickListener(new ShowsRetryListener());
        FormFieldFocusChangeListener focusListener = new FormFieldFocusChangeListener();
        _titleText.setOnFocusChangeListener(focusListener);
        _descriptionText.setOnFocusChangeListener(focusListener);
        _titleText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
        _titleText.addTextChangedListener(new TitleTextChangeListener());
        _descriptionText.addTextChangedListener(new DescriptionTextChangeListener());

        //
        // Init adapter (for the shows Spinner)
        //
        _showsSpinner.setAdapter(_showsAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribe edit state changes subscription
        if (_subscription != null) {
            // Stops edit events from reaching a destroyed view; onViewCreated subscribes again for
            // the next view. Setting the field to null prevents a second dispose.
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save new tags
        outState.putStringArray("new_tags", _newTags);

        // Save selected (user changed) show position
        // While only the placeholder is shown, keep the position restored earlier (if any)
        Show selectedShow = (Show)_showsSpinner.getSelectedItem();
        // While only the placeholder is listed, the position restored earlier (or -1) is saved
        // instead of the placeholder's position 0. For example, if position 3 is restored and the
        // fragment is recreated again before shows load, 3 is saved, not 0.
        boolean realShowSelected = selectedShow != null && !new Show(0).equalsById(selectedShow);
        outState.putInt("show_selected", realShowSelected ? _showsSpinner.getSelectedItemPosition() : _showSelected);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so _updateView finds every widget and the adapter already set
        // on the spinner.
        super.onViewCreated(view, savedInstanceState);

        // Update view
        _updateView(_episode, savedInstanceState);

        // A tags dialog restored after recreation gets this screen's listener again
        android.app.Fragment tagsDialog = getActivity().getFragmentManager().findFragmentByTag("DIALOG");
        // A tag picker restored under "DIALOG" gets a new listener bound to this instance, so its
        // picks update the current _tagsView and _newTags.
        if (tagsDialog instanceof TagsPickerDialog) {
            ((TagsPickerDialog) tagsDialog).setListener(new SelectedTagsListener());
        }

        // Load shows
        _loadShows();

        // Subscribe for episode edit changes
        _subscription = _bus.queue(EventQueues.EDIT_EPISODE_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleEditStateChange());
    }

    @Override
    public void save(final EditorListener.Action action) {
        // Ensure everything is correct before stating saving
        if (!_validateForm()) {
            // An invalid form is never submitted, and _pendingAction keeps its previous value.
            NotificationsHelper.showNotification(getActivity(), getString(R.string.error_validating_episode_edit));
            return;
        }

        // Set current pending operation
        _pendingAction = action;

        // Save
        _episodeManager.edit(_episode, new Editor<EpisodeChanges>() {
            @Override
            public void edit(EpisodeChanges changes) {
                // Widget values are read when the manager calls edit. The image and tags are added
                // only when changed, while the title, description and both flags are always sent.
                if (hasSelectedPicture()) {
                    changes.addImage(getSelectedPicture());
                }

                if (_newTags != null) {
                    changes.addTags(_newTags);
                }

                changes.addTitle(_titleText.getText().toString());
                changes.addDescription(_descriptionText.getText().toString());
                changes.addHidden(_hiddenCheckbox.isChecked());
                changes.addExplicit(_explicitCheckbox.isChecked());

                // If the new selected show is NOT null and not the placeholder ...
                Show selectedShow = (Show)_showsSpinner.getSelectedItem();
                // A null selection or the placeholder adds no show, so the episode's current show
                // is left as is.
                if (selectedShow != null && !new Show(0).equalsById(selectedShow)) {
                    changes.addShow(selectedShow.getShowId());
                }

                // The secondary action publishes: the current time is sent as the ISO UTC
                // publishedAt value.
                if (action == EditorListener.Action.SECONDARY) {
                    changes.addPublishedAt(FormatUtil.formatISODateTimeUTC(new java.util.Date()));
                }
            }
        });
    }

    /**
     * Also requires a media URL. For example, an episode that is neither published nor scheduled
     * but has no media still gets false.
     */
    @Override
    public boolean supportSecondarySave() {
        // Secondary save (publish) is enabled only if the episode has not been
        // already published / scheduled to be published
        return _episode.getMediaUrl() != null && _episode.isPublished() == false && _episode.isScheduled() == false;
    }
}
