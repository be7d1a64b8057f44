/*
 * Shows a full-screen, transparent, title-less dialog that summarises one broadcast episode. It
 * shows the broadcast duration, taken from the fragment arguments, and a like/message chart
 * fetched from the episode repository. onAttach reads the arguments and injects dependencies, so
 * onActivityCreated can render the duration and then either reuse a cached episode or start
 * loading it. While loading, the stats and retry button are hidden and a spinner is shown; a
 * successful result fills the chart, and a failure shows a notification plus a retry button that
 * reloads the same id. Each reload disposes the previous subscription, and detaching disposes it
 * too.
 */
package com.telmezo.android.studio.console.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseDialogFragment;
import com.telmezo.android.studio.common.FormatUtil;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.android.studio.share.ShareClickBuilder;
import com.telmezo.data.models.Episode;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.lib.widgets.StatisticsChartView;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

public class BroadcastSummaryDialog extends BaseDialogFragment {
    /**
     * Optional callback, told about every dismissal of the dialog, whether from the exit button or
     * any other route.
     */
    private SummaryActionsListener _listener;

    @Inject
    EpisodeRepository _episodeRepository;

    /**
     * Handle of the current episode load, replaced on each load and disposed on detach, so a late
     * result cannot reach a detached fragment.
     */
    private Disposable    _subscriber;
    /**
     * Stays null until the first successful load. Until then share taps are ignored and
     * onActivityCreated loads the episode rather than redrawing it.
     */
    private Episode       _episode;
    /**
     * Read from the "episode_id" argument in onAttach, falling back to 0.
     */
    private int           _episodeId;
    /**
     * Read from the "duration" argument in onAttach and passed to
     * DateTimeFormatter.formatMinutesMillis for display.
     */
    private long          _duration;

    public interface SummaryActionsListener {
        void onDismissed();
    }

    private class ShareButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Sharing needs the loaded episode's id and title, so taps made before the load
            // succeeds do nothing.
            if (_episode == null) return;
            ShareClickBuilder.shareEpisode(getActivity(), _episode.getEpisodeId(), _episode.getTitle()).onClick(v);
        }
    }

    private class DismissButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dismissal is skipped whenever the base fragment's canModify() returns false.
            if (!canModify()) return;
            dismiss();
        }
    }

    /**
     * Runs the repository fetch on the io scheduler and delivers the result on the main thread,
     * switching the dialog between the loading, loaded and error layouts.
     */
    private void _loadEpisode(final int episodeId) {
        _startLoading();

        // Disposing the previous load stops a retry from leaving two fetches racing to update the
        // same views.
        if (_subscriber != null) {
            _subscriber.dispose();
        }

        _subscriber = _episodeRepository.getEpisode(episodeId)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribeWith(new DefaultObserver<Episode>() {
                @Override
                protected void _onError(Throwable e) {
                    // A null dialog means the views are gone, so the error is dropped rather than
                    // touching them.
                    if (getDialog() == null) return;

                    _stopLoading();
                    _showError(e.getMessage());
                }

                @Override
                protected void _onNext(Episode episode) {
                    // Same guard as in _onError: a result that arrives after the dialog has gone
                    // is discarded.
                    if (getDialog() == null) return;

                    _episode = episode;
                    _stopLoading();
                    _updateView(episode);
                }
            });
    }

    /**
     * Error layout: the stats stay hidden, the message is shown as a notification, and the retry
     * button becomes visible.
     */
    private void _showError(String errorMessage) {
        NotificationsHelper.showNotification(getActivity(), errorMessage);

        ((View) ViewUtil.getViewElementById(getDialog(), R.id.broadcast_summary_stats, View.class)).setVisibility(View.GONE);

        // A fresh click listener is set on each error and replaces the previous one; a retry
        // always reloads _episodeId.
        Button retryButton = ((Button) ViewUtil.getViewElementById(getDialog(), R.id.broadcast_summary_retry, Button.class));
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                _loadEpisode(_episodeId);
            }
        });
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the retry button, so a retry cannot be tapped again while its own load is
     * running.
     */
    private void _startLoading() {
        ((View) ViewUtil.getViewElementById(getDialog(), R.id.broadcast_summary_stats, View.class)).setVisibility(View.GONE);
        ((ImageView) ViewUtil.getViewElementById(getDialog(), R.id.broadcast_summary_loading, ImageView.class)).setVisibility(View.VISIBLE);
        ((Button) ViewUtil.getViewElementById(getDialog(), R.id.broadcast_summary_retry, Button.class)).setVisibility(View.GONE);
    }

    private void _stopLoading() {
        ((ImageView) ViewUtil.getViewElementById(getDialog(), R.id.broadcast_summary_loading, ImageView.class)).setVisibility(View.GONE);
    }

    /**
     * The resource string is built from the formatted duration and then rendered as HTML through
     * FormatUtil.fromHtml.
     */
    private void _updateDuration()
    {
        // Duration
        String durationInfoStr = getResources().getString(R.string.broadcast_summary_duration, DateTimeFormatter.formatMinutesMillis(_duration));
        ((TextView) ViewUtil.getViewElementById(getDialog(), R.id.broadcast_summary_duration, TextView.class)).setText(FormatUtil.fromHtml(durationInfoStr));
    }

    /**
     * The stats panel appears only when likes plus messages is above zero: 0 likes and 0 messages
     * hides it, while 3 likes and 0 messages shows it. The chart is filled in either case.
     */
    private void _updateView(Episode episode) {
        // Likes and messages stats
        boolean showLikesStats = (episode.getLikesCount() + episode.getMessagesCount()) > 0;
        ((View) ViewUtil.getViewElementById(getDialog(), R.id.broadcast_summary_stats, View.class)).setVisibility(showLikesStats ? View.VISIBLE: View.GONE);

        // Stats chart
        StatisticsChartView statisticsChartView = ((StatisticsChartView) ViewUtil.getViewElementById(getDialog(), R.id.broadcast_summary_stats_chart, StatisticsChartView.class));
        statisticsChartView.setStatistics(episode.getLikesCount(), episode.getMessagesCount());
    }

    /**
     * The argument keys must match the ones onAttach reads back; any other way of creating the
     * fragment leaves both values at 0.
     */
    public static BroadcastSummaryDialog newInstanceWithEpisodeId(int episodeId, long duration) {
        BroadcastSummaryDialog f = new BroadcastSummaryDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("episode_id", episodeId);
        bundle.putLong("duration", duration);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Runs after onCreateDialog, so the dialog's views exist. A cached episode is redrawn without
     * a new fetch.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        _updateDuration();
        if (_episode != null) {
            _updateView(_episode);
        } else {
            _loadEpisode(_episodeId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Missing arguments, or a missing key, give 0.
        _episodeId = getArguments() != null ? getArguments().getInt("episode_id", 0) : 0;
        _duration = getArguments() != null ? getArguments().getLong("duration", 0) : 0;

        // Injection must happen here, before onActivityCreated uses _episodeRepository.
        Application.injector().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-size, transparent window with no dim behind it and no outside-touch cancel, so
        // leaving is through the exit button or any other dismissal route Android still offers.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.broadcast_summary_dialog);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.findViewById(R.id.broadcast_summary_share_button).setOnClickListener(new ShareButtonListener());
        dialog.findViewById(R.id.broadcast_summary_exit).setOnClickListener(new DismissButtonListener());

        return dialog;
    }

    /**
     * Disposing here ends any pending load once the fragment leaves its activity; nulling lets a
     * later _loadEpisode start cleanly.
     */
    @Override
    public void onDetach() {
        if (_subscriber != null) {
            _subscriber.dispose();
            _subscriber = null;
        }

        super.onDetach();
    }

    /**
     * The listener is told after the base class has handled the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (_listener != null) { _listener.onDismissed(); }
    }

    public void setListener(SummaryActionsListener listener) {
        _listener = listener;
    }

}
