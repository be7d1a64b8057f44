/*
 * Drives the show detail screen by combining three child presenters: the header, the primary
 * distributions row and the recent episodes list, capped at five. It also manages the episodes
 * header widgets itself. Once the view exists it binds those widgets, wires the distributions "see
 * all" button, subscribes to the delete and edit show queues on the main thread, and fills the
 * episode counter. A successful edit of this show replaces the held show, refreshes the header and
 * pushes the new show to every child implementing ShowInnerPresenter. Navigation goes through the
 * shared ShowCoordinator, and tearing down the view disposes the subscriptions and drops the
 * widget references.
 */
package com.telmezo.android.studio.show;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.CompositePresenter;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.show.distributions.DistributionsListPresenter;
import com.telmezo.android.studio.show.episodes.ShowRecentEpisodesListPresenter;
import com.telmezo.android.studio.show.header.ShowHeaderPresenter;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.DeleteShowStateChangeEvent;
import com.telmezo.data.events.DeleteState;
import com.telmezo.data.events.EditShowStateChangeEvent;
import com.telmezo.data.events.EditState;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Show;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;

import javax.inject.Inject;

public class ShowPresenter extends CompositePresenter {
    @Inject
    EventBus _bus;
    /**
     * Holds both event bus subscriptions made in onViewCreated; it is null before the view exists
     * and after onDestroyView.
     */
    private Disposable _disposable;

    /**
     * The same coordinator is also handed to the distributions and episodes child presenters, so
     * their navigation requests reach the same place.
     */
    private ShowCoordinator _coordinator;
    /**
     * Replaced by updateShow when an edit succeeds, so menu visibility, the title and later
     * coordinator calls all use the latest show.
     */
    private Show _show;
    View _distributionsList;
    View _episodesHeader;
    TextView _episodesCounter;
    Button _episodesSeeAllButton;
    View _episodesList;

    public ShowPresenter(Show show, ShowCoordinator coordinator) {
        // Injection fills _bus, which onViewCreated needs to subscribe to the event queues.
        Application.injector().inject(this);

        _show = show;
        _coordinator = coordinator;
    }

    /**
     * The counter and the "see all" button appear only when there are more than 5 editable
     * episodes, which matches the limit of 5 given to the recent episodes child. For example, 5
     * hides both, while 1234 shows both with the count formatted by the default locale, such as
     * "1,234" in English.
     */
    private void _hydrate(Show s) {
        _episodesCounter.setText(getResources().getString(
            R.string.show_episodes_counter,
            NumberFormat.getInstance().format(s.getEditableEpisodesCount())
        ));
        _episodesCounter.setVisibility(s.getEditableEpisodesCount() > 5 ? View.VISIBLE : View.GONE);
        _episodesSeeAllButton.setVisibility(s.getEditableEpisodesCount() > 5 ? View.VISIBLE : View.GONE);
        // The listener is rebuilt on every hydrate so it opens episodes for the show passed in,
        // not a stale one.
        _episodesSeeAllButton.setOnClickListener(new OpenAllEpisodes(s));
    }

    @Override
    protected Presenter[] _createPresenters() {
        // true asks the distributions child for primary platforms only. The 5 caps the recent
        // episodes, matching the threshold used in _hydrate.
        return new Presenter[] {
            new ShowHeaderPresenter(_show),
            new DistributionsListPresenter(_show, true, _coordinator),
            new ShowRecentEpisodesListPresenter(_show,5, _coordinator)
        };
    }

    /**
     * The toolbar title when the presenter is active.
     */
    public String getScreenTitle() {
        return _show.getTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hide the "Open" button
        menu.findItem(R.id.action_open).setVisible(false);

        // The "Delete" button is visible only if the show can be deleted
        menu.findItem(R.id.action_delete).setVisible(_show.canBeDeleted());

        // The "Share" button is visible only if the show can be shared
        menu.findItem(R.id.action_share).setVisible(_show.canBeShared());

        // The menu items are expected to be inflated before this runs, since findItem results are
        // used without a null check.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroyView(final BaseActivity activity) {
        // Dispose subscribers
        if(_disposable != null) {
            // Dispose before clearing the field so the edit and delete handlers stop before the
            // widget fields below become null.
            _disposable.dispose();
            _disposable = null;
        }

        _distributionsList = null;
        _episodesHeader = null;
        _episodesCounter = null;
        _episodesSeeAllButton = null;
        _episodesList = null;

        // The parent teardown runs last, after this presenter has released its own references.
        super.onDestroyView(activity);
    }

    void onDistributionSeeAllClick() {
        _coordinator.openShowDistributions(_show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit, delete and share are handled here and return true. Any other item falls through to
        // the parent, which decides the result.
        switch(item.getItemId()) {
            case R.id.action_edit: {
                _coordinator.editShow(_show);
                return true;
            }

            case R.id.action_delete: {
                _coordinator.deleteShow(_show);
                return true;
            }

            case R.id.action_share: {
                _coordinator.shareShow(_show);
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle bundle) {
        super.onViewCreated(activity, view, bundle);

        // Binding views
        _distributionsList = view.findViewById(R.id.show_distributions_list);
        _episodesHeader = view.findViewById(R.id.show_episodes_header);
        _episodesCounter = view.findViewById(R.id.show_episodes_header_counter);
        _episodesSeeAllButton = view.findViewById(R.id.show_episodes_header_see_all_button);
        _episodesList = view.findViewById(R.id.show_episodes_list);

        // Bind events
        view.findViewById(R.id.show_distributions_header_see_all_button).setOnClickListener(v -> onDistributionSeeAllClick());

        // Both handlers are observed on the main thread because they touch views and the
        // coordinator. Combining them lets onDestroyView dispose both with one call.
        _disposable = new CompositeDisposable(
            _bus.queue(EventQueues.DELETE_SHOW_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDeleteShowEvent()),
            _bus.queue(EventQueues.EDIT_SHOW_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleEditShowEvent())
        );

        // Hydrate only after the widgets are bound above, since _hydrate writes to them directly.
        _hydrate(_show);
    }

    /**
     * Updates this screen and then forwards the show to children. Only children implementing
     * ShowInnerPresenter receive it.
     */
    public void updateShow(Show show) {
        _show = show;
        _hydrate(show);

        for(Presenter p : _getPresenters()) {
            if(p instanceof ShowInnerPresenter) {
                ((ShowInnerPresenter)p).updateShowState(show);
            }
        }
    }

    /**
     * Captures the show that was current when _hydrate ran.
     */
    private class OpenAllEpisodes implements View.OnClickListener {
        private final Show _show;

        public OpenAllEpisodes(Show show) {
            _show = show;
        }

        @Override
        public void onClick(View v) {
            _coordinator.openShowEpisodes(_show);
        }
    }

    private class HandleEditShowEvent extends DefaultConsumer<EditShowStateChangeEvent> {
        @Override
        protected void _accept(final EditShowStateChangeEvent event) {
            // Acts only on a successful edit of the same show, compared by id. The event's show is
            // then used, so the edited data replaces the held one.
            if(_show.equalsById(event.getShow()) && event.getState() == EditState.EDIT_SUCCESS) {
                updateShow(event.getShow());
            }
        }
    }

    private class HandleDeleteShowEvent extends DefaultConsumer<DeleteShowStateChangeEvent> {
        @Override
        protected void _accept(final DeleteShowStateChangeEvent event) {
            // Any successful delete asks the coordinator to hide the show carried by the event,
            // not _show.
            if(event.getState() == DeleteState.DELETE_SUCCESS) {
                _coordinator.hideShow(event.getShow());
            }
        }
    }
}
