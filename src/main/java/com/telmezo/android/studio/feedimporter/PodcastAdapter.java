/*
 * Binds podcast search results into list rows, one PodcastViewHolder per row. Each row shows the
 * podcast's title and author and a palette color chosen by the podcast id, with a thumbnail loaded
 * over the color when an artwork URL exists. onCreate must run before rows are bound, because it
 * fills the injected image loader. The listener given to setAdapterListener is handed to every
 * holder at bind time, so a click on a row reaches the owner of the adapter.
 */
package com.telmezo.android.studio.feedimporter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.ItemAdapter;
import com.telmezo.android.studio.data.ColorPalette;
import com.telmezo.android.studio.databinding.PodcastsListItemBinding;
import com.telmezo.imageloader.ImageLoader;
import com.telmezo.recording.models.Podcast;

import javax.inject.Inject;

public class PodcastAdapter extends ItemAdapter {

	@Inject ImageLoader _imageLoader;
	private AdapterListener _listener;
	
	@Override
	public void onCreate(BaseActivity activity) {
		super.onCreate(activity);
		
		// Injection follows super.onCreate, and _imageLoader stays null until this line runs.
		Application.injector().inject(this);
	}
	
 	/** On create view holder */
	@Override
	public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		PodcastsListItemBinding binding = PodcastsListItemBinding.inflate(inflater, parent, false);
		
		return new PodcastViewHolder(binding);
	}

 	/** On bind view holder */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates PodcastViewHolder instances.
		onBindViewHolder((PodcastViewHolder) holder, position);
	}

	/** On bind view holder */
	public void onBindViewHolder(PodcastViewHolder holder, int position) {
		Podcast podcast = (Podcast) get(position);
		
		holder.binding.podcastsListItemTitle.setText(podcast.getTitle());
		holder.binding.podcastsListItemAuthor.setText(podcast.getAuthorName());
        // The color is keyed by podcast id, so a given podcast keeps the same placeholder color
        // wherever it appears.
        holder.binding.podcastsListItemImage.setBackgroundColor(ColorPalette.getMaterialColor(getActivity(), podcast.getId()));
		
		if (podcast.getArtworkUrl100() != null) {
			_imageLoader.loadThumbnail(getActivity(), podcast.getArtworkUrl100(), holder.binding.podcastsListItemImage);
		} else {
			// Rows are recycled, so clearing the image stops an earlier podcast's thumbnail from
			// showing on a podcast that has no artwork.
			_imageLoader.clear(getActivity(), holder.binding.podcastsListItemImage);
		}

		holder.setPodcast(podcast);
		// The listener may be null, and then the holder ignores clicks.
		holder.setListener(_listener);
	}
	
	public void setAdapterListener(AdapterListener listener) {
		_listener = listener;
	}
	
	public static interface AdapterListener extends PodcastView.PodcastViewListener {}

}
