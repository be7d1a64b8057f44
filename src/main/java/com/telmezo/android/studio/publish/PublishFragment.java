/*
 * Runs a publish form for a new recording or for an existing draft, and ends the host activity
 * with an Intent whose payload is a recording config built from the form. The mode depends only on
 * whether the arguments hold a "draft" key; it decides the top message, which options show, which
 * action button shows, and whether a chosen picture is uploaded at once or kept as a local file.
 * Lifecycle callbacks wire the listeners, restore or fetch the repository config that fills the
 * shows dropdown, and restore the saved picture and schedule fields. Autoshare checkboxes follow
 * the logged user's connections and features, and connect flows run in a separate activity whose
 * result is routed back here by channel number. onAttach runs first because it creates the
 * adapter, the image chooser and the injected services that the later callbacks use.
 */
package com.telmezo.android.studio.publish;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.databinding.ConsolePublishBinding;
import com.telmezo.android.studio.editing.ShowsDropdownAdapter;
import com.telmezo.android.studio.editing.tags.TagsPickerDialog;
import com.telmezo.android.studio.facebook.FacebookPagePickerDialogFragment;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.android.studio.image.ImageChooser;
import com.telmezo.android.studio.login.ConnectActivity;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Image;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;
import com.telmezo.data.models.UserFeatures;
import com.telmezo.data.repositories.ImageRepository;
import com.telmezo.data.rx.DefaultAction;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.FunctionalUtil;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.lib.validators.EpisodeValidators;
import com.telmezo.lib.validators.ShowValidators;
import com.telmezo.lib.validators.ViewValidators;
import com.telmezo.recording.models.Autoshare;
import com.telmezo.recording.models.RecordingConfig;
import com.telmezo.recording.repositories.RecordingRepository;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class PublishFragment extends BaseFragment {
    /**
     * The image chooser gets the first request code and the connect flows share the second;
     * onActivityResult passes every result to the chooser but routes only REQUEST_CONNECT results
     * to the connect handlers.
     */
    private static final int IMAGE_CHOOSER_REQUEST_CODE = ViewUtil.nextRequestCode();
    private static final int REQUEST_CONNECT = ViewUtil.nextRequestCode();

    // Publish modes
    private static final int PUBLISH_MODE_NEW = 1;
    /**
     * These are the only two values _getPublishMode returns: NEW when there is no "draft"
     * argument, DRAFT otherwise.
     */
    private static final int PUBLISH_MODE_DRAFT = 2;

     // Data
    private RecordingConfig _config;
    /**
     * Created in onAttach and bound to the spinner in onCreateView. It holds either the single
     * placeholder show while the config loads or the config's shows.
     */
    private ShowsDropdownAdapter _showsAdapter;
    /**
     * The server image from a finished upload. It stays null in draft mode, where pictures are
     * never uploaded here. It is written only through _setPicture, together with _localImage.
     */
    private Image _uploadedImage;
    /**
     * The chosen local picture file. _setPicture prefers it over _uploadedImage for the preview,
     * and both go into the result data.
     */
    private File _localImage;
    /**
     * Built in onAttach with the activity's cache directory and the image chooser request code.
     */
    private ImageChooser _imageChooser;
    /**
     * Set when a Facebook connect result arrives while the fragment isn't resumed. onResume reads
     * it, clears it and opens the page picker.
     */
    private boolean _selectFacebookPageOnResume;

    /**
     * True while the config request runs. _updateButtons hides both action buttons while this
     * flag, _uploading or the chooser's inProgress is true.
     */
    private boolean _loading;
    /**
     * True from the start of an image upload until its callback runs. onDestroyView also clears
     * it, because disposal stops that callback from ever running.
     */
    private boolean _uploading;
    // Rx
    @NonNull private CompositeDisposable _disposables = new CompositeDisposable();
    // Views
    ConsolePublishBinding _binding;
    // Services
    @Inject ImageRepository _imageRepository;
    /**
     * The injected fields are filled by Application.injector() in onAttach and are null before
     * that.
     */
    @Inject RecordingRepository _recordingRepository;
    @Inject EventBus _bus;
    @Inject StudioAppConfig _appConfig;
    @Inject UserManager _userManager;
    // Other
    private Date _publishLaterDate;
    /**
     * getPublishLaterDateTime uses only the date part of _publishLaterDate and only the hour and
     * minute of _publishLaterTime. In draft mode both are set to the same parsed instant.
     */
    private Date _publishLaterTime;

    //region Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ensure the draft can be deserialized from the arguments
        if (getArguments() != null) {
            // Every later read of the "draft" argument relies on this class loader:
            // onActivityCreated, _onGetConfigSuccess and _createResultIntent all read it.
            getArguments().setClassLoader(Draft.class.getClassLoader());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode is read once here and decides the top message and whether the private-content
        // box and the publish-later controls are shown.
        int publishMode = _getPublishMode();

        View rootView = inflater.inflate(R.layout.console_publish, container, false);
        // _binding is used by every UI helper below, so none of them may run before this
        // assignment.
        _binding = ConsolePublishBinding.bind(rootView);

        // UI
        _binding.consolePublishTopMessage.setText(publishMode == PUBLISH_MODE_NEW ? R.string.console_publish__pre_live_message : R.string.console_publish__message);
        // _showsAdapter already exists here because onAttach created it before the view was built.
        _binding.consolePublishShows.setAdapter(_showsAdapter);
        _binding.consolePublishShows.setOnItemSelectedListener(new ShowSelectedListener());
        _binding.consolePublishShowsReloadButton.setOnClickListener(new ReloadShowsButtonClickListener());
        _binding.consolePublishPictureEdit.setOnClickListener(new PictureEditButtonListener());
        _binding.consolePublishTags.setOnClickListener(new TagsOnClickListener());
        // Toggling private content recomputes share visibility; while it is checked,
        // _updateAutosharesVisibility hides all three share boxes.
        _binding.consolePublishPrivateContent.setOnCheckedChangeListener(new OptionHiddenChangeListener());
        _binding.consolePublishLater.setOnCheckedChangeListener(new OptionPublishLaterChangeListener());
        _binding.consolePublishShareFb.setOnClickListener(new ShareOnFacebokClickedListener());
        _binding.consolePublishShareTw.setOnClickListener(new ShareOnTwitterClickedListener());
        _binding.consolePublishShareYt.setOnClickListener(new ShareOnYoutubeClickedListener());

        // Title
        _binding.consolePublishTitle.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
        // The 140-character filter matches the "/140" shown by _updateCharCounter. The watcher
        // refreshes both counters on every edit.
        _binding.consolePublishTitle.addTextChangedListener(new EditTextChangeListener());

        // Description
        _binding.consolePublishDescription.setHint(getString(R.string.console_publish__description_hint, NumberFormat.getIntegerInstance(Locale.getDefault()).format(10000L)));
        // The 10000 limit here matches the number put into the hint above and the "/10000"
        // counter.
        _binding.consolePublishDescription.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10000) });
        _binding.consolePublishDescription.addTextChangedListener(new EditTextChangeListener());

        // Validate the form once an input loses the focus
        FormFieldFocusChangeListener formFieldFocusChangeListener = new FormFieldFocusChangeListener();
        // One shared listener validates the whole form, not only the field that lost focus.
        _binding.consolePublishTitle.setOnFocusChangeListener(formFieldFocusChangeListener);
        _binding.consolePublishDescription.setOnFocusChangeListener(formFieldFocusChangeListener);
        _binding.consolePublishShows.setOnFocusChangeListener(formFieldFocusChangeListener);
        _binding.consolePublishTags.setOnFocusChangeListener(formFieldFocusChangeListener);
        _binding.consolePublishPrivateContent.setOnFocusChangeListener(formFieldFocusChangeListener);
        _binding.consolePublishExplicitContent.setOnFocusChangeListener(formFieldFocusChangeListener);
        _binding.consolePublishLater.setOnFocusChangeListener(formFieldFocusChangeListener);

        // Publish mode
        rootView.findViewById(R.id.console_publish_private_content_box).setVisibility(publishMode == PUBLISH_MODE_NEW ? View.GONE : View.VISIBLE);
        // In new mode the publish-later title and container are gone, so the date and time pickers
        // can't be opened.
        _binding.consolePublishLaterTitle.setVisibility(publishMode == PUBLISH_MODE_NEW ? View.GONE : View.VISIBLE);
        _binding.consolePublishLaterContainer.setVisibility(publishMode == PUBLISH_MODE_NEW ? View.GONE : View.VISIBLE);

        // Actions
        _binding.consolePublishStart.setOnClickListener(new StartButtonClickListener());
        // Both buttons share one listener. _updateButtons makes at most one of them visible, Start
        // in new mode and Upload in draft mode.
        _binding.consolePublishUpload.setOnClickListener(new StartButtonClickListener());

        // Advanced options
        _binding.consolePublishAdvancedOptionsButton.setOnClickListener(new ToggleAdvancedOptionsClickListener());

        // Publish later
        _binding.consolePublishLaterDate.setOnTouchListener(new PublishLaterDateOnTouchListener());
        // Touch listeners open the date and time pickers; they react only to ACTION_UP.
        _binding.consolePublishLaterTime.setOnTouchListener(new PublishLaterTimeOnTouchListener());

        // The returned view is used only after onAttach has already run, so the adapter and
        // chooser set above exist.
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Injection must come before onActivityCreated, which uses _userManager, _bus and
        // _recordingRepository.
        Application.injector().inject(this);

        // Adapters
        _showsAdapter = new ShowsDropdownAdapter();

        // Image chooser
        _imageChooser = new ImageChooser(this, activity.getCacheDir(), IMAGE_CHOOSER_REQUEST_CODE);
    }

    @Override
    protected String _getAnalyticsViewName() {
        // _getPublishMode yields only the two handled modes, so the trailing null is returned only
        // if another mode value appears.
        int publishMode = _getPublishMode();
        switch (publishMode) {
            case PUBLISH_MODE_NEW:
                return "/create/pre-live";
            case PUBLISH_MODE_DRAFT:
                return "/create/publish";
        }

        return null;
    }

    @Override
    protected boolean _onBackPressed() {
        // Going back cancels the publishing
        _setActivityResult(3, _createResultIntent());

        // The result is set before super handles the back press, so the host activity already
        // carries code 3 and the current form data.
        return super._onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A tags dialog restored after recreation gets this screen's listener again
        android.app.Fragment tagsDialog = getActivity().getFragmentManager().findFragmentByTag("DIALOG");
        if (tagsDialog instanceof TagsPickerDialog) {
            ((TagsPickerDialog) tagsDialog).setListener(new SelectedTagsListener());
        }

        // Ensure the user is logged. Otherwise finish the activity immediately
        if (! _userManager.isUserLogged()) {
            // Returning here skips the auth subscription, the config fetch and all UI filling
            // below.
            _finishActivityWithResult(3, _createResultIntent());
            return;
        }

        // Observe the auth status change in order to quit when the user logs out
        _disposables.add(_bus.<AuthStateChangeEvent>queue(EventQueues.AUTH_STATUS_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<AuthStateChangeEvent>() {
                    protected void _accept(AuthStateChangeEvent event) {
                        // Only a LOGOUT event ends the activity; every other auth state is
                        // ignored.
                        if (event.getState() != AuthStateChangeEvent.State.LOGOUT) {
                            return;
                        }

                        // This ends the activity with the same code and payload as a back press.
                        _finishActivityWithResult(3, _createResultIntent());
                    }
                }));

        // Load previous state (restoring a saved instance) or fetch it (the first time or when
        // restarting a crashed app due to low memory)
        if (savedInstanceState != null && savedInstanceState.containsKey("config")) {
            // A config from saved state avoids a new network request in the branch below.
            _config = (RecordingConfig) savedInstanceState.getSerializable("config");
        }

        // The picked date and time come back with their fields' texts
        if (savedInstanceState != null) {
            _publishLaterDate = (Date) savedInstanceState.getSerializable("publish_later_date");
            _publishLaterTime = (Date) savedInstanceState.getSerializable("publish_later_time");
        }

        // On restore with a config, the adapter is refilled and the saved position reselected. If
        // "show_selected" was not saved, because the spinner was disabled, position 0 is used.
        if (savedInstanceState != null && _config != null) {
            _showsAdapter.add(_config.getShows());
            _binding.consolePublishShows.setSelection(savedInstanceState.getInt("show_selected", 0));
            _binding.consolePublishShowsReloadButton.setVisibility(View.GONE);

            // After a restore, the share boxes are recomputed from the restored show instead of
            // the config's autoshare flags.
            _updateAutosharesState((Show) _binding.consolePublishShows.getSelectedItem());
        } else if (savedInstanceState != null) {
            // With saved state but no saved config, for example if the config request had not
            // finished before saving, the config is fetched again.
            _fetchConfig();
        }

        // On first launch both arguments are null, so this resets the preview and clears both
        // picture fields. On restore it brings back whatever file and image were saved.
        _setPicture(savedInstanceState != null && savedInstanceState.containsKey("image_file") ? (File) savedInstanceState.getSerializable("image_file") : null, savedInstanceState != null && savedInstanceState.containsKey("image") ? (Image) savedInstanceState.getSerializable("image") : null);

        // Update UI only when not restoring the activity (the UI is restored by Android itself)
        if (savedInstanceState == null) {
            // Only a first launch in draft mode copies the draft into the fields; on restore,
            // Android restores their texts itself.
            if (_getPublishMode() == PUBLISH_MODE_DRAFT) {
                // The draft was put in the arguments under "draft"; its presence is also what made
                // the mode DRAFT.
                Draft draft = (Draft) getArguments().getSerializable("draft");

                _binding.consolePublishTitle.setText(draft.getTitle());
                _binding.consolePublishDescription.setText(draft.getDescription());
                _binding.consolePublishTags.setTokens(draft.getTags());
                _binding.consolePublishExplicitContent.setChecked(draft.isExplicit());
                // Publish later starts checked only when the draft has an auto-publish time.
                _binding.consolePublishLater.setChecked(draft.getAutoPublishedAt() != null);
                // A scheduled draft fills the date and time with its schedule
                _publishLaterDate = _publishLaterTime = FormatUtil.parseISODateTimeUTC(draft.getAutoPublishedAt());
                // The date and time texts are filled only when parsing gave a value; otherwise
                // both fields stay empty.
                if (_publishLaterDate != null) {
                    _binding.consolePublishLaterDate.setText(FormatUtil.formatHumanDateShort(getContext(), _publishLaterDate.getTime()));
                    _binding.consolePublishLaterTime.setText(FormatUtil.formatHumanTime(getContext(), _publishLaterTime));
                }
                // The draft's image file replaces the reset done above, with no uploaded image.
                _setPicture(draft.getImageFile(), null);
            }

            // Set default values
            _binding.consolePublishPrivateContent.setChecked(false);

            // A first launch always fetches the config. Shares are first computed with no show,
            // and the config result then overrides them.
            _fetchConfig();
            _updateAutosharesState(null);
        }

        // Update the UI components
        _updateCharCounter();
        // This refresh runs on every path except the early return for a logged-out user.
        _updateButtons();
        _updateAutosharesVisibility();
        _updateAdvancedOptionsVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the chooser, whatever its request code. If the chooser still
        // reports progress afterwards, the picture button shows its loading state.
        _imageChooser.onActivityResult(requestCode, resultCode, data);

        if (_imageChooser.inProgress()) {
            _binding.consolePublishPictureEdit.setLoading();
        }

        // The buttons are refreshed even for non-chooser results, because the chooser's progress
        // may have changed.
        _updateButtons();

        // A result without data returns before connect routing, so its share checkbox keeps
        // whatever state the click gave it.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CONNECT) {
            // The channel numbers match the ones the _connectTo methods put in the intent. A
            // missing extra reads as 0 and matches no case.
            switch (data.getIntExtra("connect_activity:selected_channel", 0)) {
            case 1:
                _onFacebookConnectResult(resultCode, data);
                break;
            case 2:
                _onTwitterConnectResult(resultCode, data);
                break;
            case 3:
                _onYoutubeConnectResult(resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (_selectFacebookPageOnResume) {
            // The flag is cleared before the picker opens, so the picker appears only once per
            // pending request.
            _selectFacebookPageOnResume = false;
            _selectFacebookPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putSerializable("config", _config);

        // The position is saved only while the spinner is enabled, meaning real shows are loaded,
        // and never while it is disabled showing the placeholder.
        if (_binding.consolePublishShows.isEnabled()) {
            bundle.putInt("show_selected", _binding.consolePublishShows.getSelectedItemPosition());
        }

        bundle.putSerializable("image", _uploadedImage);
        bundle.putSerializable("image_file", _localImage);
        // Both schedule parts are saved even when publish later is unchecked, so a restore brings
        // back any earlier pick.
        bundle.putSerializable("publish_later_date", _publishLaterDate);
        bundle.putSerializable("publish_later_time", _publishLaterTime);
    }

    @Override
    public void onDestroyView() {
        // Disposing cancels the auth subscription and any pending upload. A disposed
        // CompositeDisposable disposes anything added later, so a fresh one is needed for a
        // recreated view. The config request is not tracked here; its callbacks check getView()
        // instead.
        _disposables.dispose();
        _disposables = new CompositeDisposable();
        // The upload callback that would clear _uploading can't run after disposal, so the flag is
        // cleared here.
        _uploading = false;

        super.onDestroyView();
    }

    @Override
    protected void onEnsurePermissionResult(int requestCode, boolean success, Bundle permissions) {
        super.onEnsurePermissionResult(requestCode, success, permissions);

        // Permission results are forwarded so the chooser can carry on with or abort its own
        // request.
        _imageChooser.onEnsurePermissionResult(requestCode, success, permissions);
    }

    @Override
    public void onImageSelectionResult(ImageChooser.PictureSelectionResult result, File resultFile) {
         // Every non-success result returns the picture button to its loaded state, and the three
         // error cases also show a notification.
         switch (result) {
         case CANCEL:
             _binding.consolePublishPictureEdit.setLoaded();
             break;
         case ERROR:
             _binding.consolePublishPictureEdit.setLoaded();
             NotificationsHelper.showNotification(getActivity(), getResources().getString(R.string.console_publish__image_unexpected_error));
             break;
         case ERROR_PERMISSION:
             _binding.consolePublishPictureEdit.setLoaded();
             NotificationsHelper.showNotification(getActivity(), getResources().getString(R.string.console_publish__image_permission_error));
             break;
         case ERROR_SIZE:
             _binding.consolePublishPictureEdit.setLoaded();
             // The "400x400" string is passed in as the argument of the size error text.
             NotificationsHelper.showNotification(getActivity(), getResources().getString(R.string.console_publish__image_size_error, "400x400"));
             break;
         case SUCCESS:
             // When editing a draft, keep the local file instead of uploading it now
             if (_getPublishMode() == PUBLISH_MODE_DRAFT) {
                 // A draft shows the new local file and clears any uploaded image, and no request
                 // is made.
                 _setPicture(resultFile, null);
                 break;
             }

             // The flag is set before subscribing, so the _updateButtons call at the end hides the
             // action buttons.
             _uploading = true;
             // The upload is made under the logged user's id, on the io scheduler, with results
             // delivered on the main thread.
             _disposables.add(_imageRepository.createImage(_userManager.getLoggedUserId(), resultFile)
                     .subscribeOn(RxSchedulers.io())
                     .observeOn(RxSchedulers.mainThread())
                     .subscribeWith(new DefaultObserver<Image>() {
                         protected void _onError(Throwable error) {
                             // On failure _setPicture isn't called, so the previous picture fields
                             // stay as they were.
                             _uploading = false;
                             _updateButtons();
                             _binding.consolePublishPictureEdit.setLoaded();
                             NotificationsHelper.showNotification(getActivity(), getResources().getString(R.string.console_publish__image_unexpected_error));
                         }

                         protected void _onNext(Image image) {
                             _uploading = false;
                             _updateButtons();
                             // On success both the file and the server image are kept, and
                             // _createResultData sends both.
                             _setPicture(resultFile, image);
                         }
                     }));
             break;
         default:
             break;
         }

         // Runs before any upload finishes. The upload callbacks refresh the buttons again.
         _updateButtons();
    }
    //endregion

    //region Result and Intent
    private Intent _createResultIntent() {
        // The intent always carries the publish data; a draft is echoed back as well.
        Intent intent = new Intent();

        if (_getPublishMode() == PUBLISH_MODE_DRAFT) {
            // The draft from the arguments goes back to the caller unchanged, under the same
            // "draft" key.
            intent.putExtra("draft", (Draft) getArguments().getSerializable("draft"));
        }

        // The payload is placed under PublishActivity.RESULT_PUBLISH_DATA.
        intent.putExtra(PublishActivity.RESULT_PUBLISH_DATA, _createResultData());

        return intent;
    }

    private com.telmezo.lib.recording.RecordingConfig _createResultData() {
        // Before the shows load, the selection may be null. The missing ids then become 0 and the
        // token null, as the constructor arguments below show.
        Show selectedShow = (Show) _binding.consolePublishShows.getSelectedItem();
        User loggedUser = _userManager.getLoggedUser();
        ApiToken apiToken = _userManager.getApiToken();

        // This is the lib RecordingConfig, a different type from the recording.models
        // RecordingConfig kept in _config.
        com.telmezo.lib.recording.RecordingConfig resultData = new com.telmezo.lib.recording.RecordingConfig(
                loggedUser != null ? loggedUser.getUserId() : 0,
                selectedShow != null ? selectedShow.getShowId() : 0,
                _appConfig.getApiAppId(),
                apiToken != null ? apiToken.getAccessToken() : null);

        // Form fields
        resultData.setTitle(_getSanitizedText(_binding.consolePublishTitle.getText().toString(), false), _isSuggestedTitle(_binding.consolePublishTitle.getText().toString()));
        // Description keeps its line breaks, while the title is flattened to one line; both have
        // tabs and runs of spaces collapsed.
        resultData.setDescription(_getSanitizedText(_binding.consolePublishDescription.getText().toString(), true));
        resultData.setTags(_binding.consolePublishTags.getTokens());
        resultData.setExplicitContent(_binding.consolePublishExplicitContent.isChecked());

        // Publishing date
        if (_binding.consolePublishLater.isChecked() && _publishLaterDate != null && _publishLaterTime != null) {
            // A schedule is sent only when the box is checked and both parts were picked. Example:
            // box checked but only a date picked, so the else branch publishes now.
            resultData.setAutoPublishedAt(FormatUtil.formatISODateTimeUTC(getPublishLaterDateTime()));
            resultData.setPublishedAt(null);
        } else {
            resultData.setPublishedAt(FormatUtil.formatISODateTimeUTC(new Date()));
            resultData.setAutoPublishedAt(null);
        }

        // Hide only if it is visible to the user
        resultData.setHidden(_binding.consolePublishPrivateContent.getVisibility() == View.VISIBLE && _binding.consolePublishPrivateContent.isChecked());

        // IHR
        if (loggedUser != null && selectedShow != null && selectedShow.isIhrApproved()) {
            // This is set only for IHR-approved shows. Example: hidden true and the user not IHR
            // talent gives true; an IHR talent gets false.
            resultData.setIhrHidden((!loggedUser.isIhrTalent()) && resultData.getHidden());
        }

        // Autoshares
        resultData.setShares(new ArrayList<>(3));
        // A share is listed only when its box is both visible and checked. Private content hides
        // all three boxes, so a private episode always sends an empty share list.
        if (_binding.consolePublishShareFb.getVisibility() == View.VISIBLE && _binding.consolePublishShareFb.isChecked()) {
            resultData.getShares().add("FACEBOOK");
        }
        if (_binding.consolePublishShareTw.getVisibility() == View.VISIBLE && _binding.consolePublishShareTw.isChecked()) {
            resultData.getShares().add("TWITTER");
        }
        if (_binding.consolePublishShareYt.getVisibility() == View.VISIBLE && _binding.consolePublishShareYt.isChecked()) {
            resultData.getShares().add("YOUTUBE");
        }

        // Image
        resultData.setImageFile(_localImage);
        // The image id is boxed, so it stays null when nothing was uploaded.
        resultData.setImageId(_uploadedImage != null ? Integer.valueOf(_uploadedImage.getImageId()) : null);

        return resultData;
    }
    //endregion Result and Intent

    //region Services and network
    private void _fetchConfig() {
        // A placeholder Show(0) keeps the spinner non-empty while it is disabled. Being disabled
        // also stops onSaveInstanceState from saving its position.
        Show placeHolderShow = new Show(0);
        placeHolderShow.setTitle(getResources().getString(R.string.console_publish__waiting_for_shows));
        _showsAdapter.clear();
        _showsAdapter.add(placeHolderShow);

        _binding.consolePublishShows.setEnabled(false);
        _binding.consolePublishShows.setVisibility(View.VISIBLE);
        _binding.consolePublishShowsReloadButton.setVisibility(View.GONE);

        // doOnTerminate clears _loading on both success and error.
        _loading = true;
        _updateButtons();

        // This subscription isn't added to _disposables; the getView() checks below skip UI
        // updates after the view is gone.
        _recordingRepository.getConfig()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnTerminate(new DefaultAction() {
                    @Override
                    protected void _run() {
                        _loading = false;
                        _updateButtons();
                    }
                })
                .subscribe(new DefaultObserver<RecordingConfig>() {
                               protected void _onError(Throwable error) {
                                   if (getView() == null) {
                                       return;
                                   }

                                   _onGetConfigFailure(error);
                               }

                               protected void _onNext(RecordingConfig newConfig) {
                                   if (getView() == null) {
                                       return;
                                   }

                                   _onGetConfigSuccess(newConfig);
                               }
                           }
                );
    }

    private void _onGetConfigSuccess(@NonNull RecordingConfig config) {
        // Store config
        _config = config;

        // Autoshares
        _binding.consolePublishShareFb.setChecked(config.isAutoshareEnabled(Autoshare.Service.FACEBOOK));
        // The boxes start from the config's autoshare flags. Later calls to
        // _updateAutosharesState, such as from _onShowSelected, set them from the user and the
        // show instead.
        _binding.consolePublishShareTw.setChecked(config.isAutoshareEnabled(Autoshare.Service.TWITTER));
        _binding.consolePublishShareYt.setChecked(config.isAutoshareEnabled(Autoshare.Service.YOUTUBE));

        // Shows
        _showsAdapter.clear();
        // Clearing first removes the placeholder, so the list holds only the config's shows.
        _showsAdapter.add(config.getShows());

        if (_getPublishMode() == PUBLISH_MODE_DRAFT) {
            Draft draft = (Draft) getArguments().getSerializable("draft");

            // Fall back to the first show when the draft has no show or it can't be found
            int selectedShowIndex = Math.max(0, draft.getShowId() > 0 ? _showsAdapter.getPosition(new Show(draft.getShowId())) : 0);

            // Example: draft show id 7 missing from the list makes getPosition return -1, and
            // Math.max turns that into 0. A show id of 0 also picks 0.
            _binding.consolePublishShows.setSelection(selectedShowIndex);
        } else {
            _binding.consolePublishShows.setSelection(0);
        }

        // Enabling the spinner marks the real shows as loaded, which is the condition
        // onSaveInstanceState checks.
        _binding.consolePublishShows.setEnabled(true);

        // Show the picker only when there's more than one show
        _binding.consolePublishShowContainer.setVisibility(config.getShows().size() > 1 ? View.VISIBLE : View.GONE);

        // Select the default show
        if (_binding.consolePublishShowContainer.getVisibility() == View.GONE && ! config.getShows().isEmpty()) {
            // With the picker hidden, the only show is applied directly. With no shows the
            // container is also gone, so the isEmpty check stops get(0) from failing.
            _onShowSelected((Show) config.getShows().get(0));
        }
    }

    private void _onGetConfigFailure(@NonNull Throwable error) {
        // The reload button replaces the dropdown, and its click runs _fetchConfig again.
        _binding.consolePublishShowsReloadButton.setVisibility(View.VISIBLE);
        _binding.consolePublishShows.setVisibility(View.GONE);

        // The error's own message is what the notification shows.
        NotificationsHelper.showNotification(getActivity(), error.getMessage());
    }
    //endregion

    //region Events listeners
    private class ShowSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
            // The spinner holds Show objects, including the placeholder, so every item cast
            // succeeds.
            _onShowSelected((Show) adapterView.getItemAtPosition(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // Nothing to do
        }
    }

    private void _onShowSelected(@NonNull Show show) {
        // The suggested title replaces only an empty title or another show's suggestion, so a
        // title the user typed survives a show change.
        _updateSuggestedTitle(show.getNextEpisodeSuggestedTitle());
        _updateAutosharesState(show);
        // The advanced options open whenever the recomputed share boxes leave any one checked.
        _updateAdvancedOptionsVisibility();
    }

    private class ReloadShowsButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _fetchConfig();
        }
    }

    private class PictureEditButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The loading state is set before choose(), since the outcome may arrive later through
            // onImageSelectionResult or onActivityResult.
            _binding.consolePublishPictureEdit.setLoading();

            _imageChooser.choose();

            // After choose(), the chooser may report progress, which hides the action buttons.
            _updateButtons();
        }
    }

    private class StartButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An invalid form keeps the screen open; ViewValidators marks the fields that failed.
            if (! _validateForm()) {
                return;
            }

            // This builds the same intent as a back press, but with result code 2 instead of 3.
            _finishActivityWithResult(2, _createResultIntent());
        }
    }

    private class ToggleAdvancedOptionsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean isShown = _binding.consolePublishAdvancedOptions.getVisibility() == View.VISIBLE;

            if (isShown) {
                _binding.consolePublishAdvancedOptions.setVisibility(View.GONE);
            } else {
                _binding.consolePublishAdvancedOptions.setVisibility(View.VISIBLE);
            }

            // The toggle's checked state mirrors the new visibility, the same pairing that
            // _updateAdvancedOptionsVisibility keeps.
            _binding.consolePublishAdvancedOptionsButton.setChecked(! isShown);
        }
    }

    private class TagsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog opens with the current tokens, and its listener writes the selection back
            // to the tags field.
            TagsPickerDialog dialog = TagsPickerDialog.newInstance(new SelectedTagsListener(), _binding.consolePublishTags.getTokens());

            _showDialog(dialog);
        }
    }

    private class SelectedTagsListener implements TagsPickerDialog.TagsPickerListener {

        @Override
        public void onSelected(String[] tags) {
            // The selection replaces the field's tokens instead of being added to them.
            _binding.consolePublishTags.setTokens(tags);
        }
    }

    private class OptionHiddenChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only visibility is recomputed; the checked state of each share box is left as it
            // was.
            _updateAutosharesVisibility();
        }
    }

    private class OptionPublishLaterChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The date and time row is shown only while publish later is checked; the picked
            // values are kept when it is hidden.
            _updatePublishLaterDateTimeVisibility();
        }
    }

    private class PublishLaterDateOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Non-UP events return false, so the field handles them normally and only a finished
            // tap opens the picker.
            if(event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            // The calendar starts at the current moment, so the picker always opens on today, not
            // on an earlier pick.
            final Calendar calendar = Calendar.getInstance();

            DatePickerDialog.OnDateSetListener handler = (view, year, month, dayOfMonth) -> {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // _publishLaterDate keeps the current time of day from the calendar, which
                    // getPublishLaterDateTime then overwrites with the hour and minute from
                    // _publishLaterTime.
                    _publishLaterDate = calendar.getTime();

                    _binding.consolePublishLaterDate.setText(FormatUtil.formatHumanDateShort(getContext(), calendar.getTime().getTime()));
                    // Validating right away shows any bound error on the picked schedule.
                    _validateForm();
            };

            DatePickerDialog datePicker = new DatePickerDialog(getContext(), handler, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePicker.show();

            // performClick keeps click semantics for this touch, and its result is returned as the
            // handled flag.
            return v.performClick();
        }
    }

    private class PublishLaterTimeOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            final Calendar calendar = Calendar.getInstance();

            TimePickerDialog.OnTimeSetListener handler = (view, hourOfDay, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // The stored value keeps today's date; only its hour and minute are used later.
                _publishLaterTime = calendar.getTime();

                _binding.consolePublishLaterTime.setText(FormatUtil.formatHumanTime(getContext(), calendar.getTime()));

                _validateForm();
            };

            // The 12- or 24-hour mode follows the device's system setting.
            TimePickerDialog timePicker = new TimePickerDialog(getContext(), handler, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext()));
            timePicker.show();

            return v.performClick();
        }
    }

    private class ShareOnFacebokClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CompoundButton checkbox = (CompoundButton) v;

            // Unchecking needs no connection checks.
            if (! checkbox.isChecked()) {
                return;
            }

            Show show = (Show) _binding.consolePublishShows.getSelectedItem();
            User loggedUser = _userManager.getLoggedUser();

            // An IHR talent on an IHR-approved show can't autoshare, so the box is forced back
            // off. loggedUser is dereferenced here without a null check.
            if (show != null && show.isIhrApproved() && loggedUser.isIhrTalent()) {
                checkbox.setChecked(false);
                return;
            }

            // Display the facebook connect dialog first
            if (! loggedUser.isFacebookConnected() || ! loggedUser.hasFacebookPublishOnPagesRequiredPermissions()) {
                // The box stays checked while the connect activity runs; _onFacebookConnectResult
                // settles it afterwards.
                _connectToFacebook();
                return;
            }

            // If we've already connected, but no page is currently selected, then display the page picker
            if ((show == null || show.getFacebookPageId() == null) && loggedUser.getFacebookPageId() == null) {
                // A page picker is needed only when neither the show nor the user has a Facebook
                // page id.
                _selectFacebookPage();
            }
        }
    }

    private class ShareOnTwitterClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CompoundButton checkbox = (CompoundButton) v;

            if (! checkbox.isChecked()) {
                return;
            }

            Show show = (Show) _binding.consolePublishShows.getSelectedItem();
            User loggedUser = _userManager.getLoggedUser();

            // The same IHR rule as Facebook applies: the box is unchecked and no connect flow
            // starts.
            if (show != null && show.isIhrApproved() && loggedUser.isIhrTalent()) {
                checkbox.setChecked(false);
                return;
            }

            // Display the twitter connect dialog first
            if (! loggedUser.isTwitterConnected()) {
                // If the user is already connected to Twitter, the checked box simply stays
                // checked.
                _connectToTwitter();
                return;
            }
        }
    }

    private class ShareOnYoutubeClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CompoundButton checkbox = (CompoundButton) v;

            if (! checkbox.isChecked()) {
                return;
            }

            Show show = (Show) _binding.consolePublishShows.getSelectedItem();
            User loggedUser = _userManager.getLoggedUser();

            // The same IHR rule applies to YouTube.
            if (show != null && show.isIhrApproved() && loggedUser.isIhrTalent()) {
                checkbox.setChecked(false);
                return;
            }

            // Display the youtube connect dialog first
            if (! loggedUser.isYoutubeConnected()) {
                // The connect activity's result returns through onActivityResult on channel 3.
                _connectToYoutube();
                return;
            }
        }
    }

    private class EditTextChangeListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            // Nothing to do
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both counters refresh on every change to either field, since the same watcher class
            // serves both.
            _updateCharCounter();
        }
    }

    private class FormFieldFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (! hasFocus) {
                // Validation runs only on focus loss, never on focus gain.
                _validateForm();
            }
        }
    }

    private class HandleFacebookPagePickerDismiss implements FacebookPagePickerDialogFragment.FacebookPagePickerListener {
        @Override
        public void onDismissed() {
            // On dismiss, the boxes are recomputed whether or not a page was picked, so Facebook
            // unchecks itself if sharing is still impossible.
            _updateAutosharesState((Show) _binding.consolePublishShows.getSelectedItem());
        }
    }
    //endregion

    //region Connect to social sharing
    private void _connectToFacebook() {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        intent.putExtra("connect_activity:selected_channel", 1);
        // Facebook alone also sends the page-publishing permissions that the click listener checks
        // for.
        intent.putExtra("connect_activity:required_permissions", User.FB_PUBLISH_ON_PAGES_PERMISSIONS);

        // The result returns through onActivityResult on channel 1.
        startActivityForResult(intent, REQUEST_CONNECT);
    }

    private void _onFacebookConnectResult(int resultCode, Intent data) {
        // When the user cancel the connection, clear the facebook share checkbox
        if (resultCode == 3) {
            // Result code 3 unchecks the box; any other code goes on to check whether sharing is
            // now possible.
            _binding.consolePublishShareFb.setChecked(false);
        } else if (AutosharingHelper.canAutoshareOnFacebook(_userManager.getLoggedUser(), (Show) _binding.consolePublishShows.getSelectedItem())) {
            // Once sharing is possible, all three boxes are recomputed for the selected show.
            _updateAutosharesState((Show) _binding.consolePublishShows.getSelectedItem());
        } else {
            // No page to share on yet: let the user pick one
            if (isResumed()) {
                // A dialog is shown right away only while resumed; otherwise the flag defers it to
                // onResume.
                _selectFacebookPage();
            } else {
                _selectFacebookPageOnResume = true;
            }
        }
    }

    private void _selectFacebookPage() {
        FacebookPagePickerDialogFragment fragment = FacebookPagePickerDialogFragment.newInstance(true);
        // The dismiss listener recomputes the share boxes once the picker closes.
        fragment.setListener(new HandleFacebookPagePickerDismiss());

        _showDialog(fragment);
    }
    private void _connectToTwitter() {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        // Twitter sends no permission extra, only the channel number.
        intent.putExtra("connect_activity:selected_channel", 2);

        startActivityForResult(intent, REQUEST_CONNECT);
    }

    private void _onTwitterConnectResult(int resultCode, Intent data) {
        // When the user cancel the connection, clear the twitter share checkbox
        if (resultCode == 3) {
            // A cancelled Twitter connect only unchecks its own box.
            _binding.consolePublishShareTw.setChecked(false);
        } else {
            // Any other code recomputes all three boxes from the user's new state.
            _updateAutosharesState((Show) _binding.consolePublishShows.getSelectedItem());
        }
    }

    private void _connectToYoutube() {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        // YouTube connects on channel 3, the case that onActivityResult sends to
        // _onYoutubeConnectResult.
        intent.putExtra("connect_activity:selected_channel", 3);

        startActivityForResult(intent, REQUEST_CONNECT);
    }

    private void _onYoutubeConnectResult(int resultCode, Intent data) {
        // When the user cancel the connection, clear the youtube share checkbox
        if (resultCode == 3) {
            // A cancelled YouTube connect only unchecks its own box.
            _binding.consolePublishShareYt.setChecked(false);
        } else {
            // Any other code recomputes the boxes for the selected show.
            _updateAutosharesState((Show) _binding.consolePublishShows.getSelectedItem());
        }
    }
    //endregion

    //region UI helpers
    protected void _updateAutosharesState(Show show) {
        // Only the Facebook check depends on the show; Twitter and YouTube depend on the user
        // alone. On first launch the show passed in is null.
        User loggedUser = _userManager.getLoggedUser();

        // Facebook
        _binding.consolePublishShareFb.setChecked(AutosharingHelper.canAutoshareOnFacebook(loggedUser, show));
        // Twitter
        _binding.consolePublishShareTw.setChecked(AutosharingHelper.canAutoshareOnTwitter(loggedUser));
        // Youtube
        _binding.consolePublishShareYt.setChecked(AutosharingHelper.canAutoshareOnYoutube(loggedUser));}

    private void _updateAutosharesVisibility() {
        User loggedUser = _userManager.getLoggedUser();
        // A missing user or missing features falls back to a default UserFeatures, so the calls
        // below never act on null.
        UserFeatures features = loggedUser != null && loggedUser.getFeatures() != null ? loggedUser.getFeatures() : new UserFeatures();
        boolean isHidden = _binding.consolePublishPrivateContent.isChecked();

        // Each box is visible only when content isn't private and its feature is enabled.
        _binding.consolePublishShareFb.setVisibility(! isHidden && features.isFacebookShareEnabled() ? View.VISIBLE : View.GONE);
        _binding.consolePublishShareTw.setVisibility(! isHidden && features.isTwitterShareEnabled() ? View.VISIBLE : View.GONE);
        _binding.consolePublishShareYt.setVisibility(! isHidden && features.isYoutubeShareEnabled() ? View.VISIBLE : View.GONE);
    }

    private void _updateAdvancedOptionsVisibility() {
        // The non-short-circuit | reads all three boxes, with the same result as ||.
        boolean visible = _binding.consolePublishShareFb.isChecked() |
                _binding.consolePublishShareTw.isChecked() |
                _binding.consolePublishShareYt.isChecked();

        // The toggle button state is forced to match the computed visibility.
        _binding.consolePublishAdvancedOptionsButton.setChecked(visible);
        _binding.consolePublishAdvancedOptions.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void _updateButtons() {
        int publishMode = _getPublishMode();
        // While the config loads or an image is being chosen or uploaded, both action buttons hide
        // and the wait view shows.
        boolean inProgress = _loading || _uploading || _imageChooser.inProgress();

        // Example: new mode with nothing in progress shows Start, hides Upload and hides the wait
        // view; any progress flag flips all three.
        _binding.consolePublishStart.setVisibility(! inProgress && publishMode == PUBLISH_MODE_NEW ? View.VISIBLE : View.GONE);
        _binding.consolePublishUpload.setVisibility(! inProgress && publishMode == PUBLISH_MODE_DRAFT ? View.VISIBLE : View.GONE);
        _binding.consolePublishWait.setVisibility(! inProgress ? View.GONE : View.VISIBLE);
    }

    private void _updateCharCounter() {
        // The counters use trimmed length, so leading and trailing spaces don't count, even though
        // the length filters do count them.
        _binding.consolePublishTitleLengthCounter.setText(TextUtils.getTrimmedLength(_binding.consolePublishTitle.getText()) + "/140");
        _binding.consolePublishDescriptionLengthCounter.setText(TextUtils.getTrimmedLength(_binding.consolePublishDescription.getText()) + "/10000");
    }

    private void _updatePublishLaterDateTimeVisibility() {
        // Only the row's visibility changes; the picked values stay stored.
        _binding.consolePublishLaterDatetime.setVisibility(_binding.consolePublishLater.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void _updateSuggestedTitle(String suggestedTitle) {
        String currentTitle = _binding.consolePublishTitle.getText().toString();

        // Example: a title equal to any show's suggested title is replaced, while a title the user
        // typed is kept.
        if (TextUtils.getTrimmedLength(currentTitle) == 0 || _isSuggestedTitle(currentTitle)) {
            _binding.consolePublishTitle.setText(suggestedTitle);
        }
    }

    private boolean _validateForm() {
        boolean valid = true;

        // &= runs every validator, so each invalid field shows its error instead of stopping at
        // the first one.
        valid &= ViewValidators.validateText(_binding.consolePublishTitle, EpisodeValidators.checkTitle(_binding.consolePublishTitle.getText()));
        valid &= ViewValidators.validateText(_binding.consolePublishDescription, EpisodeValidators.checkDescription(_binding.consolePublishDescription.getText()));
        valid &= ViewValidators.validateSpinner(_binding.consolePublishShows, ShowValidators.checkShow(_binding.consolePublishShows.getSelectedItemId()));

        // The date field shows the max bound error, the time field the min bound error
        if(_binding.consolePublishLater.isChecked()) {
            // dateTime is null when the date or the time hasn't been picked; both bound checks
            // then receive null.
            Date dateTime = getPublishLaterDateTime();
            valid &= ViewValidators.validateText(_binding.consolePublishLaterDate, EpisodeValidators.checkPublishLaterDateTimeMaxBound(dateTime));
            // getPublishLaterDateTime is called again here; it returns the same instant because
            // its inputs haven't changed.
            valid &= ViewValidators.validateText(_binding.consolePublishLaterTime, EpisodeValidators.checkPublishLaterDateTimeMinBound(getPublishLaterDateTime()));
        }

        return valid;
    }

    private Date getPublishLaterDateTime() {
        if(_publishLaterDate != null && _publishLaterTime != null) {
            Calendar combination = Calendar.getInstance();
            // Example: a date picked as the 5th of a month at 09:12 and a time of 18:30 give the
            // 5th at 18:30. Seconds and milliseconds come from _publishLaterDate.
            combination.setTime(_publishLaterDate);

            Calendar timeContainer = Calendar.getInstance();
            timeContainer.setTime(_publishLaterTime);

            combination.set(Calendar.HOUR_OF_DAY, timeContainer.get(Calendar.HOUR_OF_DAY));
            combination.set(Calendar.MINUTE, timeContainer.get(Calendar.MINUTE));

            return combination.getTime();
        }

        // If either part is missing, the result is null and no schedule can be built.
        return null;
    }
    //endregion

    //region Helpers
    private String _getSanitizedText(String text, boolean allowMultiLine) {
        // Remove new lines
        if (! allowMultiLine) {
            // Carriage returns are removed and line feeds become spaces: "a\r\nb" becomes "a b".
            text = text.replaceAll("\r", "").replaceAll("\n", " ");
        }

        // Remove tabs and duplicated spaces
        text = text.replaceAll("\t", " ").replaceAll(" +", " ");

        // Tabs become spaces and runs of spaces collapse: "a\t\tb" becomes "a b". Leading and
        // trailing spaces are not trimmed.
        return text;
    }

    private boolean _isSuggestedTitle(String title) {
        // Check if similar to a suggested title
        List<String> titles = _config == null ? new ArrayList<>(0) : FunctionalUtil.map(_config.getShows(), new FunctionalUtil.ObjectMapper<Show, String>() {
                @Override
                public String getValue(Show item) {
                    return item.getNextEpisodeSuggestedTitle();
                }
            });

        // The match is exact string equality against every show's suggestion; with no config the
        // list is empty and the result is false.
        return titles.contains(title);
    }

    private void _setPicture(File localImage, Image uploadedImage) {
        // A local file takes priority for the preview; the uploaded image's URL is used only when
        // there is no file.
        if (localImage != null) {
            _binding.consolePublishPictureEdit.setImage(localImage);
        } else if (uploadedImage != null && uploadedImage.getImageOriginalUrl() != null) {
            _binding.consolePublishPictureEdit.setImage(uploadedImage.getImageOriginalUrl());
        } else {
            _binding.consolePublishPictureEdit.reset();
        }

        // Both fields are assigned even when the preview was reset, so passing two nulls clears
        // the picture entirely.
        _localImage = localImage;
        _uploadedImage = uploadedImage;
    }

    private int _getPublishMode() {
        Bundle arguments = getArguments();

        // No arguments at all means new mode.
        if (arguments == null) {
            return PUBLISH_MODE_NEW;
        }

        // Only the presence of the "draft" key counts; its value is not checked here.
        return arguments.containsKey("draft") ? PUBLISH_MODE_DRAFT : PUBLISH_MODE_NEW;
    }
    //endregion
}
