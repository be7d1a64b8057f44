/*
 * A RecyclerView adapter that binds each ShowDistribution item to a DistributionBaseView held by
 * DistributionViewHolder. A constructor flag chooses between the card and flat layouts. The
 * adapter registers itself as each view's ActionListener and passes clicks on to its own
 * AdapterListener when one is set.
 */
package com.telmezo.android.studio.show.distributions;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.common.adapter.ItemAdapter;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.databinding.DistributionCardItemBinding;
import com.telmezo.android.studio.databinding.DistributionFlatItemBinding;
import com.telmezo.data.models.ShowDistribution;

public class DistributionsAdapter extends ItemAdapter implements DistributionBaseView.ActionListener {
    private final boolean _useCardView;
    private AdapterListener _listener;

    public DistributionsAdapter(boolean useCardView) {
        _useCardView = useCardView;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on every holder coming from onCreateViewHolder below, which only creates
        // DistributionViewHolder.
        onBindViewHolder((DistributionViewHolder) holder, position);
    }

    public void onBindViewHolder(final DistributionViewHolder holder, final int position) {
        // The item from the inherited get is assumed to be a ShowDistribution.
        ShowDistribution distribution = (ShowDistribution) get(position);
        holder.view.setDistribution(distribution);
        // Set on every bind because recycled views may have been bound elsewhere.
        holder.view.setActionListener(this);
    }

    @Override
    public DistributionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // There is a single view type, so the flag fixed at construction decides the layout for
        // every row.
        if(_useCardView) {
            DistributionCardItemBinding binding = DistributionCardItemBinding.inflate(inflater, parent, false);
            return new DistributionViewHolder(binding);
        } else {
            DistributionFlatItemBinding binding = DistributionFlatItemBinding.inflate(inflater, parent, false);
            return new DistributionViewHolder(binding);
        }
    }

    @Override
    public void onDistributionClick(ShowDistribution distribution) {
        // Clicks are dropped until setAdapterListener has been called.
        if(_listener != null) {
            _listener.onDistributionClick(distribution);
        }
    }

    /**
     * Setters
     */

    public void setAdapterListener(AdapterListener listener) {
        _listener = listener;
    }

    /**
     * Internal classes
     */

    public interface AdapterListener extends DistributionBaseView.ActionListener, RxAdapter.AdapterListener {}
}
