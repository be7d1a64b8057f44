package com.telmezo.android.studio.drafts;

import android.view.View;

/**
 * A draft being published, with its upload progress (layout draft_item_upload, whose root is the item view).
 */
public class UploadViewHolder extends BaseDraftViewHolder {
    public final DraftUploadItemView view;

    public UploadViewHolder(View itemView) {
        super(itemView);
        view = (DraftUploadItemView)itemView;
    }
}
