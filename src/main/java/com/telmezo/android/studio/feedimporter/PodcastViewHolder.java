/*
 * Holds one podcast row's view binding and forwards a tap anywhere on the row to a listener,
 * passing the podcast last bound to it. The adapter sets the podcast and the listener again on
 * every bind, so a recycled holder always reports its current item.
 */
package com.telmezo.android.studio.feedimporter;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.databinding.PodcastsListItemBinding;
import com.telmezo.recording.models.Podcast;

class PodcastViewHolder extends RecyclerView.ViewHolder {

	PodcastsListItemBinding binding;
	private Podcast _podcast;
	private PodcastView.PodcastViewListener _onClickListener;
	
	public PodcastViewHolder(PodcastsListItemBinding binding) {
		super(binding.getRoot());
		
		this.binding = binding;
		
		// Set the click handler on the entire item list
		binding.podcastsListItem.setOnClickListener(v -> onItemClicked());
	}
	
	void onItemClicked() {
		// Taps are ignored while no listener is set, for example after the adapter's listener has
		// been cleared.
		if (_onClickListener == null) {
			return;
		}
		
		_onClickListener.onPodcastSelection(_podcast);
	}
	
	public void setListener(PodcastView.PodcastViewListener listener) {
		_onClickListener = listener;
	}
	
	
	public void setPodcast(Podcast podcast) {
		_podcast = podcast;
	}
	
}
