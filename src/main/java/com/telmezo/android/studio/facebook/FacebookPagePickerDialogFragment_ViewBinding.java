/*
 * Wires a FacebookPagePickerDialogFragment to its layout. The constructor looks up the hint, list,
 * loading and empty-state views and two buttons. It also attaches click handlers that open the
 * pages guide and close the dialog. Unbind clears every field and both listeners. Each lookup is
 * required, so a layout missing any id throws during construction.
 */
package com.telmezo.android.studio.facebook;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class FacebookPagePickerDialogFragment_ViewBinding implements Unbinder {

    private FacebookPagePickerDialogFragment target;

    /**
     * Held only so unbind can detach the listeners attached to these views.
     */
    private View emptyButtonView;
    private View exitButtonView;

    public FacebookPagePickerDialogFragment_ViewBinding(final FacebookPagePickerDialogFragment target, View source) {
        this.target = target;

        View view;
        // The hint, loading and empty fields are taken as plain Views, with no type cast.
        target._hintView = Utils.findRequiredView(source, R.id.facebook_page_picker_hint, "field '_hintView'");
        target._listView = Utils.findRequiredViewAsType(source, R.id.facebook_page_picker_list, "field '_listView'", ListView.class);
        target._loading = Utils.findRequiredView(source, R.id.facebook_page_picker_loading, "field '_loading'");
        target._empty = Utils.findRequiredView(source, R.id.facebook_page_picker_empty, "field '_empty'");
        // This id and the empty button's id are looked up in the same source tree, so the
        // empty-state layout holding them must be inside it.
        target._emptyText = Utils.findRequiredViewAsType(source, R.id.list_empty_default_message, "field '_emptyText'", TextView.class);

        view = Utils.findRequiredView(source, R.id.list_empty_default_button, "field '_emptyButton' and method 'openFacebookPagesGuide'");
        target._emptyButton = Utils.castView(view, R.id.list_empty_default_button, "field '_emptyButton'", Button.class);
        emptyButtonView = view;

        // Debounced, so a rapid second tap does not open the guide twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFacebookPagesGuide();
            }
        });

        view = Utils.findRequiredView(source, R.id.facebook_page_picker_button, "field '_exitButton' and method 'closeDialog'");
        target._exitButton = Utils.castView(view, R.id.facebook_page_picker_button, "field '_exitButton'", Button.class);
        exitButtonView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeDialog();
            }
        });
    }

    @Override
    public void unbind() {
        FacebookPagePickerDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind throws at the check above.
        this.target = null;

        target._hintView = null;
        target._listView = null;
        target._loading = null;
        target._empty = null;
        target._emptyText = null;
        target._emptyButton = null;
        target._exitButton = null;

        emptyButtonView.setOnClickListener(null);
        emptyButtonView = null;

        exitButtonView.setOnClickListener(null);
        exitButtonView = null;
    }
}
