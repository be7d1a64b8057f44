/*
 * A screen listing every distribution of a show. It stores the show as a serializable argument,
 * builds a DistributionsListPresenter with primaryOnly false, and acts as that presenter's
 * coordinator. Tapping a distribution opens the submission screen when it can be submitted and the
 * status screen otherwise.
 */
package com.telmezo.android.studio.show.distributions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.distribution.status.DistributionStatusActivity;
import com.telmezo.android.studio.distribution.submission.DistributionSubmitActivity;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;

public class ShowAllDistributionsFragment extends BaseFragment implements DistributionsCoordinator {
    /**
     * The show goes into the arguments bundle rather than a field, so getShow can read it back
     * after the fragment is recreated.
     */
    public static ShowAllDistributionsFragment newInstance(Show show) {
        ShowAllDistributionsFragment fragment = new ShowAllDistributionsFragment();

        // Arguments
        Bundle bundle = new Bundle();
        // The "show" key must match the one read in getShow.
        bundle.putSerializable("show", show);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String _getAnalyticsViewName() {
        return "/show/distributions";
    }

    public Show getShow() {
        // getArguments is non-null only for fragments built through newInstance.
        return (Show) getArguments().getSerializable("show");
    }

    @Override
    protected Presenter onCreatePresenter() {
        // false shows all platforms as a flat list, and this fragment receives the click
        // callbacks.
        return new DistributionsListPresenter(getShow(), false, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstance) {
        return inflater.inflate(R.layout.show_distributions, container, false);
    }

    @Override
    public void openShowDistribution(final Show show, final ShowDistribution distribution) {
        // Submission needs only the platform, while the status screen receives the whole
        // distribution.
        startActivity(distribution.canSubmit() ? DistributionSubmitActivity.newIntent(getContext(), show, distribution.getPlatform()) : DistributionStatusActivity.newIntent(getContext(), show, distribution));
    }
}
