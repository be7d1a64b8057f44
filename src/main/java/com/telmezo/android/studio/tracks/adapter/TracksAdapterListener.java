/*
 * Joins the draft, upload and episode item listeners into one interface, so a single object can
 * receive every action both track adapters forward.
 */
package com.telmezo.android.studio.tracks.adapter;

import com.telmezo.android.studio.tracks.views.DraftFileItemView;
import com.telmezo.android.studio.tracks.views.DraftUploadItemView;
import com.telmezo.android.studio.tracks.views.EpisodeItemView;

public interface TracksAdapterListener extends DraftFileItemView.DraftFileItemListener,
                                               DraftUploadItemView.DraftUploadItemListener,
                                               EpisodeItemView.EpisodeItemListener {

}
