/*
 * Shows the drafts list through a DraftsListPresenter and acts as its DraftsCoordinator, turning
 * each per-draft action into a dialog, an activity launch or a DraftManager call. Publishing is a
 * chain of round trips: uploadDraft asks for login, onEnsureLoginResult stops playback and opens
 * the publish screen, and onActivityResult copies the returned publish settings into the draft and
 * then either starts the upload or only saves it. Export, import and a draft handed in through
 * newInstance use the same pattern, with request codes told apart in the result callbacks. The
 * injected fields are filled in onAttach, before the view and menu callbacks read them.
 */
package com.telmezo.android.studio.drafts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.PermissionCompat;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.dialogs.DialogTriggerManager;
import com.telmezo.android.studio.drafts.dialog.UpgradePlanDialog;
import com.telmezo.android.studio.drafts.editor.DraftEditorActivity;
import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.actions.UserActionPublishEvent;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.helpers.DialogTriggerHelper;
import com.telmezo.android.studio.publish.PublishActivity;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.analytics.AnalyticsUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FileUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.recording.draft.DraftManager;
import com.telmezo.recording.draft.DraftsProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.inject.Inject;

public class DraftsFragment extends BaseFragment implements DraftsCoordinator {
    private static final Logger LOGGER = LoggerFactory.getLogger(DraftsFragment.class);

    /**
     * The login, permission and activity callbacks below pick their branch by comparing against
     * these codes with ==, so each must differ from the others for the branches to stay apart.
     */
    private final static int LOGIN_PRE_EXPORT_DRAFT = ViewUtil.nextRequestCode();
    private final static int LOGIN_PRE_PUBLISH_DRAFT = ViewUtil.nextRequestCode();

    private final static int REQUEST_PUBLISH_DRAFT = ViewUtil.nextRequestCode();
    private final static int REQUEST_STORAGE_PERMISSION = ViewUtil.nextRequestCode();
    private final static int REQUEST_NOTIFICATION_PERMISSION = ViewUtil.nextRequestCode();
    private final static int REQUEST_IMPORT_DRAFT = ViewUtil.nextRequestCode();
    private final static int REQUEST_EDIT_DRAFT = ViewUtil.nextRequestCode();

    /**
     * Filled by Application.injector().inject in onAttach and null before that, so nothing that
     * runs earlier may use them.
     */
    @Inject DraftPlayerManager _playerManager;
    @Inject DraftManager _draftManager;
    @Inject UserManager _userManager;
    @Inject EventBus _bus;
    @Inject DialogTriggerManager _triggerManager;
    @Inject UsageTrackingManager _usageManager;
    @Inject FirebaseAnalyticsManager _analyticsManager;

    /**
     * Stays null when the layout has no drafts_actionbar view; onViewCreated installs it as the
     * action bar only when it is present.
     */
    @Nullable Toolbar _toolbar;


    @Override
    protected String _getAnalyticsViewName() {
        return "/drafts";
    }

    @Override
    protected String _getScreenTitle() {
        return getString(R.string.drafts);
    }

    /**
     * Passing this fragment as the coordinator routes the adapter's item actions back to the
     * public methods below.
     */
    @Override
    protected Presenter onCreatePresenter() {
        return new DraftsListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read the list layout resource
        final View view = inflater.inflate(R.layout.drafts_list, container, false);

        _toolbar = view.findViewById(R.id.drafts_actionbar);

        // Return the view
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Inject the @Inject fields using dagger
        Application.injector().inject(this);

        // Enable options menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        // Setting the support action bar here, after the view exists, is what lets the options
        // menu built in onCreateOptionsMenu appear on this toolbar.
        if(_toolbar != null) {
            _getBaseActivity().setSupportActionBar(_toolbar);
        }

        final Draft draftToPublish = getDraftToPublishArgument();

        // A draft handed in through newInstance goes straight into the publish flow. The argument
        // is removed first because fragment arguments survive recreation, so otherwise a rotation
        // would start the upload again.
        if(draftToPublish != null) {
            resetDraftToPublishArgument();

            uploadDraft(draftToPublish);
        } else {
            // Only when no draft is waiting to be published does opening the screen get a chance
            // to show a triggered dialog.
            DialogTriggerHelper.triggerDialogOnDraftsOpen(_triggerManager, _usageManager, getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first stops items added earlier to the same menu from stacking up alongside
        // this menu's items.
        menu.clear();

        inflater.inflate(R.menu.popup_menu_drafts, menu);

        // The import item is hidden whenever the draft manager reports it cannot import drafts.
        menu.findItem(R.id.action_import).setVisible(_draftManager.canImportDrafts());

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_import:
                _import();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without an Intent are dropped for every request code, so a cancelled picker,
        // editor or publish screen changes nothing.
        if(data == null) {
            return;
        }

        if (requestCode == REQUEST_IMPORT_DRAFT) {
            if(data.getData() != null) {
                _draftManager.importDraft(data.getData());
            }

        } else if (requestCode == REQUEST_EDIT_DRAFT) {
            // Only result code 2 from the editor sends the returned draft on to the login-gated
            // uploadDraft path.
            if (resultCode == 2) {
                uploadDraft((Draft) data.getSerializableExtra("draft"));
            }

        } else if (requestCode == REQUEST_PUBLISH_DRAFT) {
            final Draft draft = (Draft)data.getSerializableExtra("draft");
            final RecordingConfig config = (RecordingConfig) data.getSerializableExtra(PublishActivity.RESULT_PUBLISH_DATA);
            // Since the user could leave the original draft title as-is, let's keep track of it
            // so we can later check if it was an auto-suggested title or not
            final String originalTitle = draft.getTitle();

            // Setup the draft based on the publish episode details
            draft.setTitle(config.getTitle());
            draft.setDescription(config.getDescription());
            draft.setTags(config.getTags());
            draft.setShowId(config.getShowId());
            // The share list is copied into a String array sized to match it; an empty list gives
            // an empty array.
            draft.setAutoshares(config.getShares().toArray(new String[config.getShares().size()]));
            draft.setExplicit(config.getExplicitContent());
            draft.setIhrHidden(config.getIhrHidden());
            draft.setPublishedAt(config.getPublishedAt());
            draft.setAutoPublishedAt(config.getAutoPublishedAt());
            // The hidden flag maps to PRIVATE and anything else to PUBLIC.
            draft.setVisibility(config.getHidden() ? Episode.Visibility.PRIVATE : Episode.Visibility.PUBLIC);

            // Setup the image, if set
            if (config.getImageFile() != null) {
                // Only copy the image when it lives outside the draft storage directory
                if (!config.getImageFile().getAbsolutePath().startsWith(draft.getStorageDir())) {
                    try {
                        // init the draft image file to the existing image name
                        draft.setImageFilename(draft.getSuggestedImageFilename(FileUtil.getFileExtension(config.getImageFile())));

                        LOGGER.debug("Copying image from " + config.getImageFile() + " to " + draft.getImageFile());

                        // Make a copy of the image file into the draft storage directory
                        if (!FileUtil.copy(config.getImageFile(), draft.getImageFile())) {
                            // Couldn't copy image so, just remove it
                            draft.setImageFilename(null);
                        }
                    } catch (Exception ex) {
                        LOGGER.warn("Unable to copy image to draft destination: " + ex.getMessage(), ex);

                        draft.setImageFilename(null);
                    }
                }
            } else {
                // A config without an image clears any image the draft had before.
                draft.setImageFilename(null);
            }

            // Result code 2 from the publish screen starts the upload; any other code that still
            // carries data only saves the edited fields.
            if (2 == resultCode) {
                // Start the upload immediately
                _draftManager.startUpload(draft);

                _bus.publish(ApplicationEventQueues.USER_ACTION_PUBLISH, UserActionPublishEvent.create(UserActionPublishEvent.Type.UPLOAD));

                // POST_NOTIFICATIONS is only a runtime permission from API 33 on, so it is
                // requested, after the upload has started, only there.
                if(Build.VERSION.SDK_INT >= 33) {
                    ensurePermission(Manifest.permission.POST_NOTIFICATIONS, REQUEST_NOTIFICATION_PERMISSION,
                            getResources().getString(R.string.prompt_notification_upload), null);
                }
            } else {
                // Restoring the earlier title keeps an auto-suggested title from being stored when
                // the draft is only saved.
                if (config.isSuggestedTitle()) {
                    draft.setTitle(originalTitle);
                }

                // Save the draft changes without going through the upload (in case the user
                // selected "Save for later")
                _draftManager.updateDraft(draft);
            }
        }
    }

    @Override
    public void uploadDraft(final Draft draft) {
        // The draft travels inside the login request bundle under "draft"; onEnsureLoginResult
        // reads it back for LOGIN_PRE_PUBLISH_DRAFT.
        Bundle bundle = new Bundle();
        bundle.putSerializable("draft", draft);

        ensureLogin(LOGIN_PRE_PUBLISH_DRAFT, bundle, getString(R.string.login_intent_publish));
    }

    @Override
    public void editDraft(final Draft draft) {
        startActivityForResult(DraftEditorActivity.newIntent(getActivity(), draft), REQUEST_EDIT_DRAFT);
    }

    @Override
    public void exportDraft(final Draft draft) {
        // With nobody logged in, the plan is logged as "unknown" and the export falls through to
        // the upgrade dialog.
        final User user = _userManager.getLoggedUser();

        // Track usage event
        _analyticsManager.logEvent("sp_studio_draft_export", ObjectUtil.map(
                "plan", (user != null ? user.getPlan() : "unknown")
        ));


        // Only a logged-in pro user gets the share chooser. The stream is a DraftsProvider Uri,
        // and the read-permission flag lets the chosen app open it.
        if(user != null && user.isPro()) {
            try {
                Uri uri = DraftsProvider.getUri(getActivity(), draft);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("audio/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, ""));
            } catch(Exception e) {
                LOGGER.error("Unable to start file chooser intent", e);
            }
        } else {
            _analyticsManager.logEvent("sp_studio_draft_export_needs_pro", null);

            // Show upgrade plan CTA
            final UpgradePlanDialog.UpgradePlanDialogListener listener = new UpgradePlanDialogListener();
            // Choosing to upgrade in this dialog leads through ensureLogin with
            // LOGIN_PRE_EXPORT_DRAFT to the go-pro redirect in onEnsureLoginResult.
            final UpgradePlanDialog dialog = UpgradePlanDialog.newInstance(UpgradePlanDialog.Reason.EXPORT_DRAFT);

            dialog.setListener(listener);
            dialog.show(getActivity().getFragmentManager(), "upgrade_plan_dialog");
        }
    }



    @Override
    public void cancelDraftUpload(final Draft draft) {
        // The cancel runs only from onYes, so dismissing the dialog leaves the upload running.
        DialogBuilder.confirmation(getActivity(), R.string.draft_upload_cancel_title, R.string.draft_upload_cancel_message, new DialogBuilder.ConfirmationDialogListener() {
            @Override
            public void onYes() {
                _draftManager.cancelUpload(draft);
            }
        });
    }

    @Override
    public void retryDraftUpload(final Draft draft) {
        _draftManager.retryUpload(draft);
    }

    @Override
    public void showDraftError(final Draft draft) {
        // The two checks are independent, so a draft in error for both upload and import shows two
        // dialogs.
        if(draft.getUploadState().isError()) {
            DialogBuilder.information(getActivity(), getResources().getString(R.string.draft_errors_upload_dialog_title), DraftLocalizedError.getUploadErrorDescription(draft, getResources()));
        }

        if(draft.getImportState().isError()) {
            DialogBuilder.information(getActivity(), null, getResources().getString(R.string.draft_error_import));
        }
    }

    @Override
    public void deleteDraft(final Draft draft) {
        DialogBuilder.confirmation(getActivity(), R.string.draft_delete_title, R.string.draft_delete_message, new DialogBuilder.ConfirmationDialogListener() {
            @Override
            public void onYes() {
                _draftManager.deleteDraft(draft);
            }
        });
    }

    @Override
    protected void onEnsureLoginResult(int code, @Nullable Bundle args, boolean result, User user) {
        // If the login succeeded ...
        if(result) {
            if(code == LOGIN_PRE_PUBLISH_DRAFT) {
                // ... continue working on the draft
                Draft draft = (Draft) args.getSerializable("draft");

                // Stop playing the draft
                _playerManager.stop(draft);

                // Go to the publish screen
                startActivityForResult(PublishActivity.newIntentForPublishDraft(getActivity(), draft), REQUEST_PUBLISH_DRAFT);
            }

            // ... or redirect the user to the upgrade plan flow
            else if(code == LOGIN_PRE_EXPORT_DRAFT) {
                // Build the redirect url
                String redirectUrl = getResources().getString(R.string.deep_link_go_pro);
                // The go-pro deep link gets source and UTM parameters for the draft upgrade entry
                // point. It is then exchanged for an authenticated URL on the io scheduler and
                // opened on the main thread.
                redirectUrl = UrlUtil.buildUrl(redirectUrl, ObjectUtil.merge(
                        AnalyticsUtil.createSpSourceParam(AnalyticsUtil.SourceApp.STUDIO, "draftupgrade")
                        , AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "draftupgrade")
                ));

                // Redirect the user to the upgrade plan flow
                _userManager
                        .getAuthenticatedUrl(redirectUrl)
                        .subscribeOn(RxSchedulers.io())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new DefaultObserver<String>() {
                            @Override
                            protected void _onNext(String url) {
                                NavigationHelper.openGenericUrl(getActivity(), url);
                            }
                        });
            }
        }
    }

    @Override
    protected void onEnsurePermissionResult(int code, boolean result, @Nullable Bundle args) {
        super.onEnsurePermissionResult(code, result, args);

        if (code == REQUEST_STORAGE_PERMISSION) {
            if(result) {
                Intent chooseFile;
                Intent intent;
                // GET_CONTENT with CATEGORY_OPENABLE limits the picker to audio that can be opened
                // as a stream. The picked Uri comes back to onActivityResult under
                // REQUEST_IMPORT_DRAFT.
                chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                chooseFile.setType("audio/*");
                chooseFile.addCategory(Intent.CATEGORY_OPENABLE);

                intent = Intent.createChooser(chooseFile, getString(R.string.drafts_import_chooser_title));

                try {
                    startActivityForResult(intent, REQUEST_IMPORT_DRAFT);
                } catch(Exception e) {
                    LOGGER.error("Unable to start file chooser intent", e);
                }
            } else {
                // A denied permission shows a toast and opens no picker.
                Toast.makeText(getActivity(), getString(R.string.drafts_import_permission_denied), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * With a null draft no arguments are set, so onViewCreated shows the drafts-open dialog check
     * instead of publishing.
     */
    public static DraftsFragment newInstance(Draft draftToPublish) {
        DraftsFragment fragment = new DraftsFragment();

        if(draftToPublish != null) {
            Bundle args = new Bundle();
            args.putSerializable("draft", draftToPublish);

            fragment.setArguments(args);
        }

        return fragment;
    }

    private void _import() {
        // The permission name comes from PermissionCompat, and the result arrives in
        // onEnsurePermissionResult.
        ensurePermission(PermissionCompat.Companion.readAudioFromExternalStorage(), REQUEST_STORAGE_PERMISSION, getString(R.string.permission_import_draft), new Bundle());
    }

    /**
     * Returns null both when there are no arguments and once resetDraftToPublishArgument has
     * removed the key.
     */
    private @Nullable Draft getDraftToPublishArgument() {
        if(getArguments() != null) {
            return (Draft)getArguments().getSerializable("draft");
        }

        return null;
    }

    private void resetDraftToPublishArgument() {
        if(getArguments() == null) {
            return;
        }

        getArguments().remove("draft");
    }



    /**
     * Skip leaves everything as it is; only the upgrade choice logs an event and starts the
     * login-gated redirect.
     */
    private class UpgradePlanDialogListener implements UpgradePlanDialog.UpgradePlanDialogListener {
        @Override
        public void onUpgradeSkipSelected() {
            // Do nothing
        }

        @Override
        public void onUpgradeDoSelected() {
            // Track usage event
            _analyticsManager.logEvent("sp_studio_draft_export_upgrade", null);

            // Ensure the user is logged in
            ensureLogin(LOGIN_PRE_EXPORT_DRAFT, null, null);
        }
    }
}
