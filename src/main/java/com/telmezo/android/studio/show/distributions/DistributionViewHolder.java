package com.telmezo.android.studio.show.distributions;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.databinding.DistributionCardItemBinding;
import com.telmezo.android.studio.databinding.DistributionFlatItemBinding;

/**
 * Row of a DistributionsAdapter, as a card (primary platforms) or a flat item (full list); both
 * hold the DistributionBaseView that renders the distribution.
 */
public class DistributionViewHolder extends RecyclerView.ViewHolder {

    DistributionBaseView view;

    public DistributionViewHolder(DistributionCardItemBinding binding) {
        super(binding.getRoot());

        view = binding.distributionItem;
    }

    public DistributionViewHolder(DistributionFlatItemBinding binding) {
        super(binding.getRoot());

        view = binding.distributionItem;
    }
}
