package com.telmezo.android.studio.shows.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.data.ColorPalette;
import com.telmezo.data.models.Show;
import com.telmezo.imageloader.ImageLoader;

import javax.inject.Inject;

/**
 * Show card view
 */
public class ShowCardView extends CardView {
    /**
     * The displayed show model
     */
    private Show _show;

    /**
     * View elements
     */
    ImageView _image;

    ImageView _flag;

    TextView _title;

    ImageButton _button;

    /**
     * Card actions listener
     */
    private ActionListener _actionListener;


    /**
     * Image loader manager
     */
    @Inject ImageLoader _imageLoader;


    /**
     * True if the view is attached to the window
     */
    private boolean _attached;


    /**
     * Constructor
     */
    public ShowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        _init();
    }

    /**
     * Bind the view elements
     */
    private void _bindViews() {
        // Runs on every attach because onDetachedFromWindow clears these fields; each reattach
        // must look the children up again before _updateView uses them.
        _image = (ImageView)findViewById(R.id.show_card_item_image);
        _flag = (ImageView)findViewById(R.id.show_card_item_flag);
        _title = (TextView)findViewById(R.id.show_card_item_title);
        _button = (ImageButton)findViewById(R.id.show_card_item_options);
    }

    /**
     * Class initializer
     */
    private void _init() {
        // Layout-editor previews have no application injector, so injection is skipped there and
        // _imageLoader stays null in that mode.
        if (this.isInEditMode()) return;

        Application.injector().inject(this);
    }

    /**
     * Un-bind the view elements
     */
    private void _unbindViews() {
        _image = null;
        _flag = null;
        _title= null;
        _button = null;
    }

    /**
     * Update the view
     */
    private void _updateView() {
        // hydrate() may come before attach, when the child fields are still null; rendering is
        // deferred to onAttachedToWindow in that case.
        if (_attached == false) return;
        // A card never hydrated keeps whatever its layout shows and gets no click listeners.
        if (_show == null) return;

        // Set text fields
        _title.setText(_show.getTitle());

        // Set image
        _image.setBackgroundColor(ColorPalette.getMaterialColor(getContext(), _show.getShowId()));
        // The palette color sits behind the thumbnail and is picked from the show id, so a given
        // show gets the same color each time.
        _imageLoader.loadThumbnail(getContext(), _show.getImageOriginalUrl(), _image, R.drawable.show_placeholder);

        // Flag
        switch (_show.getSafeVisibility()) {
            case PUBLIC:
                _flag.setVisibility(GONE);
                break;

            case PRIVATE:
                _flag.setImageResource(R.drawable.ic_private_coral_12dp);
                _flag.setVisibility(VISIBLE);
                break;

            case LIMITED:
                _flag.setImageResource(R.drawable.ic_limited_access_coral_12dp);
                _flag.setVisibility(VISIBLE);
                break;
        }

        // Set open listener
        this.setOnClickListener(new OpenShowOnClickListener());

        // Set options button
        _button.setOnClickListener(new OpenMenuOnClickListener());

        // Set content description
        setContentDescription(_show.getTitle());
    }

    /**
     * Hydrate the card with the show model
     *
     * @param show Show to display
     */
    public void hydrate(Show show) {
        // Stored even while detached; the card is rendered from it on the next attach.
        _show = show;

        _updateView();
    }

    /**
     * OnAttachedToWindow callback
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        _bindViews();

        // Set before the edit-mode check so the flag matches the attach state in previews too.
        _attached = true;

        // In edit mode _imageLoader was never injected, so the update that calls it is skipped.
        if (this.isInEditMode()) return;

        _updateView();
    }

    /**
     * OnDetachedFromWindow callback
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the fields are nulled so a later hydrate() returns early instead of
        // touching unbound views.
        _attached = false;

        // Remove children views
        _unbindViews();

        super.onDetachedFromWindow();
    }

    /**
     * Set the card item view actions listener
     */
    public void setActionListener(ActionListener listener) {
        _actionListener = listener;
    }

    /**
     * Interface to be implemented by the caller in order to receive callback on each action
     * made on cards item view.
     */
    public interface ActionListener {
        void onShowActionOpen(Show show);
        void onShowActionEdit(Show show);
        void onShowActionShare(Show show);
        void onShowActionDelete(Show show);
    }

    /**
     * OnClickListener dispatching "open" events to the action listeners.
     */
    private class OpenShowOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (_actionListener != null) {
                // _show is read at click time, so the show most recently passed to hydrate() is
                // the one reported.
                _actionListener.onShowActionOpen(_show);
            }
        }
    }

    /**
     * OnClickListener for the contextual menu button. It shows up a contextual popup menu with
     * different actions applicable for current show.
     */
    private class OpenMenuOnClickListener implements OnClickListener, PopupMenu.OnMenuItemClickListener {
        @Override
        public void onClick(View v) {
            // The menu is rebuilt on every tap so the delete and share entries follow the current
            // show's permissions.
            PopupMenu popupMenu = new PopupMenu(getContext(), v);

            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.inflate(R.menu.popup_menu_show);
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(_show.canBeDeleted());
            popupMenu.getMenu().findItem(R.id.action_share).setVisible(_show.canBeShared());

            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning true marks the item as handled even when nothing is dispatched.
            if (_actionListener == null) return true;
            // A show whose "fake" metadata is true gets no menu actions; missing metadata counts
            // as false.
            if (_show.getMetadata("fake",Boolean.class,false))  return true;

            switch (item.getItemId()) {
                case R.id.action_open:
                    _actionListener.onShowActionOpen(_show);
                    break;

                case R.id.action_edit:
                    _actionListener.onShowActionEdit(_show);
                    break;

                case R.id.action_share:
                    _actionListener.onShowActionShare(_show);
                    break;

                case R.id.action_delete:
                    _actionListener.onShowActionDelete(_show);
                    break;
            }

            return true;
        }
    }
}
