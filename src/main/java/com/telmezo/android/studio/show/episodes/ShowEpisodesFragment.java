/*
 * Hosts the all-episodes screen for one show, which is stored serialized in the fragment
 * arguments. It is also the coordinator that its ShowAllEpisodesListPresenter calls for item
 * actions. Delete asks for confirmation before passing the episode to the episode manager, edit
 * opens EditingActivity with the episode as an extra, and share goes through ShareClickBuilder.
 * Dependencies are injected in onAttach, and any playing audio is stopped in onDetach.
 */
package com.telmezo.android.studio.show.episodes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.editing.EditingActivity;
import com.telmezo.android.studio.share.ShareClickBuilder;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.dialog.DialogBuilder;

import javax.inject.Inject;

public class ShowEpisodesFragment extends BaseFragment implements EpisodesCoordinator {

    @Inject EpisodeManager _episodeManager;
    @Inject PlayerManager _playerManager;

    /**
     * This is the only place the "show" argument is written, so getShow and onCreatePresenter
     * depend on the fragment being built here.
     */
    public static ShowEpisodesFragment newInstance(final Show show) {
        final ShowEpisodesFragment fragment = new ShowEpisodesFragment();
        final Bundle args = new Bundle();
        args.putSerializable("show", show);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String _getAnalyticsViewName() {
        return "/show/episodes";
    }

    @Override
    protected String _getScreenTitle() {
        return "All Episodes";
    }

    @Override
    public void deleteEpisode(final Episode episode) {
        // Only onYes is overridden, so the episode is deleted only when the user confirms; any
        // other answer does nothing.
        DialogBuilder.confirmation(getActivity(), R.string.general_deletion_warning_headline, R.string.general_deletion_warning_subject,
                new DialogBuilder.ConfirmationDialogListener() {
                    @Override
                    public void onYes() {
                        _episodeManager.delete(episode);
                    }
                });
    }

    @Override
    public void editEpisode(final Episode episode) {
        final Intent intent = new Intent(getActivity(), EditingActivity.class);
        // The resource-type extra marks the attached resource as an episode.
        intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.EPISODE);
        intent.putExtra("spEditingActivityResource", episode);
        startActivity(intent);
    }

    public Show getShow() {
        // If the fragment was not created through newInstance, getArguments returns null and this
        // call throws NullPointerException.
        return (Show) getArguments().getSerializable("show");
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Injection runs here, before any coordinator callback or onDetach can use _episodeManager
        // or _playerManager.
        Application.injector().inject(this);

        setHasOptionsMenu(true);
    }

    @Override
    protected Presenter onCreatePresenter() {
        return new ShowAllEpisodesListPresenter(getShow(), this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.show_episodes, container, false);
    }

    @Override
    public void onDetach() {
        // Leaving the screen stops any audio the player manager is still playing.
        if (_playerManager.isPlaying()) {
            _playerManager.stop();
        }

        super.onDetach();
    }

    @Override
    public void shareEpisode(final Episode episode) {
        // The share click listener is called directly with a null view instead of being attached
        // to a view.
        ShareClickBuilder.shareEpisode(getContext(), episode).onClick(null);
    }
}
