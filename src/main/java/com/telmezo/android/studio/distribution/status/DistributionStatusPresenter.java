/*
 * Fills the distribution status screen for one show on one platform and handles its three buttons.
 * The constructor stores both models and injects the support manager. onViewCreated binds the
 * inflated layout, sets the image, texts and container visibility from the distribution status,
 * wires the buttons, and then creates the Analytics instance. The click handlers and onViewVisible
 * log through that instance, so they rely on onViewCreated having run.
 */
package com.telmezo.android.studio.distribution.status;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.databinding.DistributionStatusActivityBinding;
import com.telmezo.android.studio.distribution.DistributionResource;
import com.telmezo.android.studio.share.ShareClickBuilder;
import com.telmezo.android.studio.support.ReportIssueActivity;
import com.telmezo.android.studio.support.StudioSupportManager;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import javax.inject.Inject;

public class DistributionStatusPresenter extends Presenter {
    @Inject
    StudioSupportManager _supportManager;

    /**
     * This is bound in onViewCreated from the first child of the activity's content frame, so it
     * is null before that call.
     */
    DistributionStatusActivityBinding _binding;

    private final ShowDistribution _distribution;
    private final Show _show;
    private Analytics _analytics;

    /**
     * The rejection block needs both a REJECTED status and a reason; a rejected distribution with
     * no reason keeps it hidden.
     */
    private boolean _canDisplayRejection() {
        return _distribution.getStatus() == ShowDistribution.Status.REJECTED &&
                _distribution.getRejectedReason() != null;
    }

    /**
     * The share block likewise needs both an APPROVED status and a podcast URL.
     */
    private boolean _canShareUrl() {
        return _distribution.getStatus() == ShowDistribution.Status.APPROVED &&
                _distribution.getPodcastUrl() != null;
    }

    /**
     * Only PENDING and REJECTED have a message, and any other status returns null, which
     * onViewCreated uses to hide the message view.
     */
    private String _getMessage() {
        switch (_distribution.getStatus()) {
            case PENDING:
                return getResources().getString(2132017658, _distribution.getPlatform().publicName());
            case REJECTED:
                return getResources().getString(2132017662, _distribution.getPlatform().publicName());
            default:
                return null;
        }
    }

    private String _getSubtitle() {
        switch (_distribution.getStatus()) {
            case PENDING:
                return getResources().getString(2132017659, _distribution.getPlatform().publicName());
            case REJECTED:
                return getResources().getString(2132017663, _distribution.getPlatform().publicName());
            case APPROVED:
                return getResources().getString(2132017645, _distribution.getPlatform().publicName());
            default:
                return null;
        }
    }

    /**
     * Unlike the subtitle and message, the title does not insert the platform name. Statuses
     * outside the three cases, such as NOT_SUBMITTED, give null.
     */
    private String _getTitle() {
        switch (_distribution.getStatus()) {
            case PENDING:
                return getResources().getString(2132017671);
            case REJECTED:
                return getResources().getString(2132017672);
            case APPROVED:
                return getResources().getString(2132017670);
            default:
                return null;
        }
    }

    public DistributionStatusPresenter(ShowDistribution distribution, Show show) {
        _distribution = distribution;
        _show = show;

        // Inject manage classes
        Application.injector().inject(this);
    }

    void onContactUsClick() {
        _analytics.log(Analytics.DistributionEvent.REJECTION_SUPPORT, _distribution.getPlatform());

        // With in-app reporting, the report screen opens directly. Otherwise the support email
        // intent is built on the computation scheduler and delivered on the main thread. There, an
        // error shows its message in a long toast and success opens a chooser.
        if (_supportManager.supportInAppReporting()) {
            ReportIssueActivity.show(getBaseActivity());
        } else {
            _supportManager.createSupportEmailIntent()
                    .subscribeOn(RxSchedulers.computation())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new DefaultObserver<Intent>() {
                        @Override
                        protected void _onError(Throwable error) {
                            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        protected void _onNext(Intent intent) {
                            getContext().startActivity(Intent.createChooser(intent, getResources().getString(2132020628)));
                        }
                    });
        }
    }

    void onDismissClick() {
        finish();
    }

    void onShareClick() {
        _analytics.log(Analytics.DistributionEvent.SHARE, _distribution.getPlatform());

        // The share button is wired for every status, so this check skips sharing when there is no
        // URL. The built share listener is invoked directly with a null view.
        if (_distribution.getPodcastUrl() != null) {
            ShareClickBuilder.shareUrl(
                    getContext(),
                    _distribution.getPodcastUrl(),
                    _show.getTitle())
                    .onClick(null);
        }
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        ViewGroup contentView = (ContentFrameLayout) view;
        _binding = DistributionStatusActivityBinding.bind(contentView.getChildAt(0));

        // Set text
        _binding.distributionStatusImage.setImageResource(DistributionResource.getPlatformDrawable(_distribution.getPlatform()));
        _binding.distributionStatusBadge.setImageResource(DistributionResource.getStatusBadge(_distribution.getStatus()));
        _binding.distributionStatusTitle.setText(_getTitle());
        _binding.distributionStatusSubtitle.setText(_getSubtitle());
        _binding.distributionStatusMessage.setText(_getMessage());
        // _getMessage is evaluated twice, once for the text and once for the visibility. A null
        // message leaves the text empty and hides the view.
        _binding.distributionStatusMessage.setVisibility(_getMessage() != null ? View.VISIBLE : View.GONE);

        // Bind dismiss
        _binding.distributionStatusCloseButton.setOnClickListener(view1 -> onDismissClick());

        // Bind share url
        _binding.distributionStatusUrlField.setText(_distribution.getPodcastUrl());
        _binding.distributionStatusUrlText.setText(getResources().getString(2132017664, _distribution.getPlatform().publicName()));
        _binding.distributionStatusShareButton.setOnClickListener(view1 -> onShareClick());

        // Bind rejection
        _binding.distributionStatusRejectionField.setText(_distribution.getRejectedReason());
        _binding.distributionStatusRejectionText.setText(getResources().getString(2132017661, _distribution.getPlatform().publicName()));
        _binding.distributionStatusContactUsButton.setOnClickListener(view1 -> onContactUsClick());

        // Both containers are filled above for every status and only shown here. Since the status
        // cannot be both APPROVED and REJECTED, at most one of them is visible.
        _binding.distributionStatusApprovedContainer.setVisibility(_canShareUrl() ? View.VISIBLE : View.GONE);
        _binding.distributionStatusRejectedContainer.setVisibility(_canDisplayRejection() ? View.VISIBLE : View.GONE);

        // This is created after the listeners are set, but clicks are delivered only after this
        // method returns, so the handlers see a non-null instance.
        _analytics = new Analytics(getContext());
    }

    @Override
    public void onViewVisible() {
        super.onViewVisible();

        // Logs the status screen view for this platform each time the view becomes visible.
        _analytics.track(Analytics.DistributionScreen.STATUS, _distribution.getPlatform(), getBaseActivity());
    }
}
