/*
 * Binds DraftsFragment's toolbar from its root view and clears that reference on unbind, which may
 * run only once.
 */
package com.telmezo.android.studio.drafts;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

/**
 * View Injection
 */
public class DraftsFragment_ViewBinding implements Unbinder {

    private DraftsFragment target;

    public DraftsFragment_ViewBinding(DraftsFragment target, View source) {
        this.target = target;

        // Optional lookup: if the layout has no view with this id, the field is left null instead
        // of failing.
        target._toolbar = Utils.findOptionalViewAsType(source, R.id.drafts_actionbar, "field '_toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        DraftsFragment target = this.target;
        // A second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._toolbar = null;
    }
}
