package com.telmezo.android.studio.drafts;

import android.view.View;

/**
 * A draft ready to play, edit, share or export (layout draft_item_default, whose root is the item view).
 */
public class DraftViewHolder extends BaseDraftViewHolder {
    public final DraftFileItemView view;

    public DraftViewHolder(View itemView) {
        super(itemView);
        view = (DraftFileItemView)itemView;
    }
}
