/*
 * Adapter that draws each MenuOption as a row with a label, an icon, and for drafts an upload
 * badge. The icon variant comes from two fields: when disabled every row gets its disabled icon,
 * otherwise the selected row gets its selected icon. Selected rows also get bold text and a
 * highlight background, whether or not the list is enabled. The enabled, badge and selection
 * setters each call notifyDataSetChanged so every row is bound again. The listener setter does
 * not, because row clicks read the listener only when they happen.
 */
package com.telmezo.android.studio.menu;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.lib.lists.ListViewAdapter;

public class MenuAdapter extends ListViewAdapter<MenuOption> {

    /**
     * Menu listener.
     */
    public interface MenuListener {
        /**
         * Receives the option of a clicked row; it is only called while the list is enabled.
         */
        void onMenuOptionClick(MenuOption option);
    }

    /**
     * Click listener.
     */
    private class ClickListener implements View.OnClickListener {
        /**
         * The option is fixed when the row is bound. The listener is read on each click, so a
         * listener set after binding is still used.
         */
        private MenuOption _option;

        public ClickListener(MenuOption option) {
            _option = option;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before setListener has been called are ignored.
            if (_listener != null) {
                _listener.onMenuOptionClick(_option);
            }
        }
    }

    private MenuListener _listener;
    private MenuOption _selectedItem;
    /**
     * Starts false, so until setEnabled(true) every row shows its disabled icon and has no click
     * listener.
     */
    private boolean _enabled;
    /**
     * Only the DRAFTS row reads this flag.
     */
    private boolean _badgeEnabled;

    @Override
    protected long _getItemId(MenuOption item) {
        // Ids come from the enum ordinal. An option therefore keeps its id when other rows are
        // inserted or removed, which is what hasStableIds promises.
        return item.ordinal();
    }

    @Override
    protected int _getResource(MenuOption item) {
        return R.layout.menu_option;
    }

    @Override
    protected void _hydrateView(MenuOption item, View view) {
        // All four views come from the single menu_option layout, so every case below can rely on
        // them.
        View container = _getViewElementById(view, R.id.menu_item_container, View.class);
        TextView label = _getViewElementById(view, R.id.menu_item_label, TextView.class);
        ImageView icon = _getViewElementById(view, R.id.menu_item_icon, ImageView.class);
        TextView badge = _getViewElementById(view, R.id.menu_item_badge, TextView.class);

        // An option missing from this switch would leave its label, icon and badge unchanged while
        // still getting the selection styling below.
        switch (item) {
            case DRAFTS:
                label.setText(view.getResources().getString(R.string.menu__drafts));
                // The disabled check comes first. A selected DRAFTS row in a disabled list
                // therefore shows icon_menu_tracks_disabled, not the selected icon.
                icon.setImageResource(!_enabled ? R.drawable.icon_menu_tracks_disabled
                    : _selectedItem == item ? R.drawable.icon_menu_tracks_selected
                    : R.drawable.icon_menu_tracks);

                badge.setVisibility(_badgeEnabled ? View.VISIBLE : View.GONE);
                break;

            case SHOWS:
                label.setText(view.getResources().getString(R.string.menu__shows));
                icon.setImageResource(!_enabled ? R.drawable.icon_menu_podcasts_disabled
                    : _selectedItem == item ? R.drawable.icon_menu_podcasts_selected
                    : R.drawable.icon_menu_podcasts);

                // Every row except DRAFTS hides the badge explicitly rather than leaving it as the
                // layout defined it.
                badge.setVisibility(View.GONE);
                break;

            case STATISTICS:
                label.setText(view.getResources().getString(R.string.menu__statistics));
                icon.setImageResource(!_enabled ? R.drawable.icon_menu_stats_disabled
                    : _selectedItem == item ? R.drawable.icon_menu_stats_selected
                    : R.drawable.icon_menu_stats);

                badge.setVisibility(View.GONE);
                break;

            case CREATE:
                label.setText(view.getResources().getString(R.string.menu__create));
                icon.setImageResource(!_enabled ? R.drawable.icon_menu_create_disabled
                    : _selectedItem == item ? R.drawable.icon_menu_create_selected
                    : R.drawable.icon_menu_create);

                badge.setVisibility(View.GONE);
                break;

            case PROFILE:
                label.setText(view.getResources().getString(R.string.menu__profile));
                icon.setImageResource(!_enabled ? R.drawable.icon_menu_profile_disabled
                    : _selectedItem == item ? R.drawable.icon_menu_profile_selected
                    : R.drawable.icon_menu_profile);

                badge.setVisibility(View.GONE);
                break;

            case MONETIZATION:
                label.setText(view.getResources().getString(R.string.menu__monetization));
                // No dedicated selected icon for this option
                icon.setImageResource(!_enabled ? R.drawable.icon_menu_monetization_disabled
                    : R.drawable.icon_menu_monetization);

                badge.setVisibility(View.GONE);
                break;

            case SETTINGS:
                label.setText(view.getResources().getString(R.string.menu__settings));
                icon.setImageResource(!_enabled ? R.drawable.icon_menu_settings_disabled
                    : _selectedItem == item ? R.drawable.icon_menu_settings_selected
                    : R.drawable.icon_menu_settings);

                badge.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch has set the label, so the icon is announced with the same text the
        // row shows.
        icon.setContentDescription(label.getText());

        // Update selected/unselected state
        if (_selectedItem == item) {
            label.setTypeface(null, Typeface.BOLD);
            label.setTextColor(view.getResources().getColor(R.color.menu_selected_color));
            container.setBackgroundColor(view.getResources().getColor(R.color.menu_background_color_selected));

        } else {
            label.setTypeface(null, Typeface.NORMAL);
            label.setTextColor(view.getResources().getColor(R.color.menu_normal_color));
            container.setBackgroundColor(view.getResources().getColor(android.R.color.transparent));
        }

        // Add click listener
        if (_enabled) {
            // A new listener is made on each bind. Clearing it when disabled stops the whole row
            // from responding.
            view.setOnClickListener(new ClickListener(item));
        } else {
            view.setOnClickListener(null);
        }
    }

    @Override
    public boolean hasStableIds() {
        // Safe to declare because _getItemId returns a fixed value per option, not a position.
        return true;
    }

    /**
     * Set whether to enable the upload badge or not.
     *
     * @param enable
     */
    public void setBadgeEnabled(boolean enable) {
        _badgeEnabled = enable;

        // The badge appears or disappears only when the rows are bound again, so this refresh is
        // needed.
        notifyDataSetChanged();
    }

    /**
     * Set the list as enabled or disabled.
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        _enabled = enabled;

        // Rebinding swaps every icon between its disabled and normal variant and adds or removes
        // the click listeners.
        notifyDataSetChanged();
    }

    /**
     * Set listener.
     *
     * @param listener
     */
    public void setListener(MenuListener listener) {
        // No refresh is needed because ClickListener reads this field when a click happens.
        _listener = listener;
    }

    /**
     * Set the selected item.
     *
     * @param selectedItem
     */
    public void setSelectedItem(MenuOption selectedItem) {
        _selectedItem = selectedItem;

        // Passing null leaves every row unselected; passing an option that is not in the list does
        // the same.
        notifyDataSetChanged();
    }
}
