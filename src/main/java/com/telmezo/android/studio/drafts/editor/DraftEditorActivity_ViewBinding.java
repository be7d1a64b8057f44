/*
 * Binds DraftEditorActivity's toolbar from its root view and clears that reference on unbind,
 * which may run only once per binding.
 */
package com.telmezo.android.studio.drafts.editor;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DraftEditorActivity_ViewBinding implements Unbinder {

    private DraftEditorActivity target;

    public DraftEditorActivity_ViewBinding(DraftEditorActivity target, View source) {
        this.target = target;

        // Required lookup: a layout without this id, or a view here that is not a Toolbar, throws
        // an exception naming the field.
        target._toolbar = Utils.findRequiredViewAsType(source, R.id.draft_editor_actionbar, "field '_toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        DraftEditorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._toolbar = null;
    }
}
