package com.telmezo.android.studio.drafts;

import android.view.View;

/**
 * A draft being imported, with its import progress (layout draft_item_import, whose root is the item view).
 */
public class ImportViewHolder extends BaseDraftViewHolder {
    public final DraftImportItemView view;

    public ImportViewHolder(View itemView) {
        super(itemView);
        view = (DraftImportItemView)itemView;
    }
}
