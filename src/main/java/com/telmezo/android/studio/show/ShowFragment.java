/*
 * Fragment for one show. The show arrives as an argument, ShowPresenter is created from it and
 * drives the page, and this class turns the presenter's requests into activities, dialogs, content
 * fragments and manager calls. Dependencies are injected in onAttach, so they exist by
 * onViewCreated. There, a show known only by its id is fetched and handed to the presenter.
 * Detaching stops any audio that is playing.
 */
package com.telmezo.android.studio.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.EnumSet;

import javax.inject.Inject;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.distribution.status.DistributionStatusActivity;
import com.telmezo.android.studio.distribution.submission.DistributionSubmitActivity;
import com.telmezo.android.studio.editing.EditingActivity;
import com.telmezo.android.studio.share.ShareClickBuilder;
import com.telmezo.android.studio.show.distributions.ShowAllDistributionsFragment;
import com.telmezo.android.studio.show.episodes.ShowEpisodesFragment;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.data.repositories.exports.ShowExport;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.dialog.DialogBuilder;

/**
 * A show's page (header, primary distributions, recent episodes), shown as content on phones and
 * in the shows list's detail pane on tablets. It carries out its presenters' actions.
 */
public class ShowFragment extends BaseFragment implements ShowCoordinator {

    // Injected dependencies
    @Inject EventBus _bus;
    @Inject EpisodeManager _episodeManager;
    @Inject ShowManager _showManager;
    @Inject PlayerManager _playerManager;
    @Inject ShowRepository _showRepository;

    /**
     * The show is stored in the arguments bundle under "show", which the fragment framework
     * restores on re-creation. getShow reads the same key back.
     */
    public static ShowFragment newInstance(final Show show) {
        final ShowFragment fragment = new ShowFragment();
        final Bundle args = new Bundle();
        args.putSerializable("show", show);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the show the page was created with. After an edit or a fetch, the presenter holds
     * the newer copy.
     */
    public Show getShow() {
        return (Show) getArguments().getSerializable("show");
    }

    @Override
    protected String _getAnalyticsViewName() {
        return "/show";
    }

    /**
     * Before the presenter exists, this falls back to the argument show's title, which is null for
     * a show opened by id.
     */
    @Override
    protected String _getScreenTitle() {
        // The presenter holds the show as last edited
        return getPresenter() != null ? ((ShowPresenter) getPresenter()).getScreenTitle() : getShow().getTitle();
    }

    /**
     * Two show pages are the same content only when they show the same show.
     */
    @Override
    public boolean equalsContent(final BaseFragment fragment) {
        // The && means the cast runs only when super.equalsContent is true. That call has to rule
        // out other fragment types, or the cast throws ClassCastException.
        return super.equalsContent(fragment) && getShow().equalsById(((ShowFragment) fragment).getShow());
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Injection happens here, before onViewCreated uses _showRepository and onDetach uses
        // _playerManager.
        Application.injector().inject(this);

        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected Presenter onCreatePresenter() {
        // The presenter gets the argument show and this fragment as its ShowCoordinator.
        return new ShowPresenter(getShow(), this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.show, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A link (/show/<id>) names the show by its id only: the page fills in once it is fetched,
        // with the owner's attributes the shows list asks for
        if (getShow().getTitle() == null) {
            // The show is fetched by its id as a string, with five export sets. Loading runs on
            // the io scheduler and the result is delivered on the main thread, where the presenter
            // may be touched.
            _showRepository.getShow(String.valueOf(getShow().getShowId()), EnumSet.of(ShowExport.SHOW_PROFILE,
                    ShowExport.SHOW_CONTACTS, ShowExport.SHOW_CATEGORY, ShowExport.SHOW_STATS, ShowExport.SHOW_PRIVATE))
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<Show>() {
                    @Override
                    protected void _onNext(final Show show) {
                        // The presenter can be gone if the page was torn down before the fetch
                        // returned. In that case the result is dropped.
                        if (getPresenter() != null) {
                            ((ShowPresenter) getPresenter()).updateShow(show);
                        }
                    }
                });
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The show's actions, as on its card; the presenter picks the visible ones
        inflater.inflate(R.menu.popup_menu_show, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDetach() {
        // Episodes played from this page stop with it
        if (_playerManager.isPlaying()) {
            _playerManager.stop();
        }

        super.onDetach();
    }

    /*
     * Show actions
     */

    @Override
    public void editShow(final Show show) {
        // The editing screen reads the resource type and the resource under these two extra keys.
        // The show travels as a Serializable extra.
        final Intent intent = new Intent(getContext(), EditingActivity.class);
        intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.SHOW);
        intent.putExtra("spEditingActivityResource", show);
        startActivity(intent);
    }

    @Override
    public void deleteShow(final Show show) {
        // Deletion runs only when the user answers yes. The manager performs it; this method does
        // not close the page itself.
        DialogBuilder.confirmation(getActivity(), R.string.general_deletion_warning_headline, R.string.general_deletion_warning_subject,
            new DialogBuilder.ConfirmationDialogListener() {
                @Override
                public void onYes() {
                    _showManager.delete(show);
                }
            });
    }

    @Override
    public void shareShow(final Show show) {
        // Builds the share listener and fires it at once with a null view, which shareUrl ignores.
        ShareClickBuilder.shareShow(getContext(), show).onClick(null);
    }

    /**
     * A deleted show closes its page when the page is the screen's content. In the tablet detail
     * pane the shows list removes it.
     */
    @Override
    public void hideShow(final Show show) {
        // The comparison is by id, so a newer copy of the same show still matches. A different
        // show leaves this page open.
        if (show.equalsById(getShow())) {
            _hideContentFragment(this);
        }
    }

    @Override
    public void openShowEpisodes(final Show show) {
        _showContentFragment(ShowEpisodesFragment.newInstance(show));
    }

    @Override
    public void openShowDistributions(final Show show) {
        _showContentFragment(ShowAllDistributionsFragment.newInstance(show));
    }

    @Override
    public void openShowDistribution(final Show show, final ShowDistribution distribution) {
        // As in the full distributions list: submit when possible, else show the status
        startActivity(distribution.canSubmit()
            ? DistributionSubmitActivity.newIntent(getContext(), show, distribution.getPlatform())
            : DistributionStatusActivity.newIntent(getContext(), show, distribution));
    }

    /*
     * Episode actions
     */

    @Override
    public void deleteEpisode(final Episode episode) {
        // Same confirmation strings as deleteShow. Only a yes reaches the episode manager.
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
        // Uses the same two extra keys as editShow, with the EPISODE resource type.
        final Intent intent = new Intent(getActivity(), EditingActivity.class);
        intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.EPISODE);
        intent.putExtra("spEditingActivityResource", episode);
        startActivity(intent);
    }

    @Override
    public void shareEpisode(final Episode episode) {
        // Like shareShow, the listener runs immediately. An episode without a site url is shared
        // by its website route.
        ShareClickBuilder.shareEpisode(getContext(), episode).onClick(null);
    }
}
