/*
 * A list item view showing one show distribution: platform image, name, status badge and short
 * status text. Child views are looked up on attach and released on detach. _updateView writes to
 * them only while attached and once a distribution is set, so setDistribution may be called before
 * or after attachment. Disabled distributions are dimmed, lose the ripple foreground and ignore
 * clicks, while enabled ones forward clicks to the ActionListener. In the layout editor a sample
 * iTunes distribution is shown instead.
 */
package com.telmezo.android.studio.show.distributions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.distribution.DistributionResource;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.ShowDistribution;

public class DistributionBaseView extends FrameLayout {
    ImageView _image;

    ImageView _badge;

    TextView _name;

    TextView _status;

    /**
     * Guards _updateView so it never writes to the child view fields while they are null.
     */
    private boolean _attached;
    /**
     * Resolved from the theme's selectableItemBackground on attach. It stays null in edit mode, so
     * the preview has no foreground.
     */
    private Drawable _rippleDrawable;
    private ShowDistribution _distribution;
    private ActionListener _actionListener;

    public DistributionBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void _updateView() {
        if(_attached && _distribution != null) {
            _image.setImageResource(DistributionResource.getPlatformDrawable(_distribution.getPlatform()));
            _name.setText(_distribution.getPlatform().publicName());
            _badge.setImageResource(DistributionResource.getStatusBadge(_distribution.getStatus()));
            _status.setText(DistributionResource.getStatusShortText(getResources(), _distribution.getStatus()));

            setForeground(_distribution.isDisabled() ? null : _rippleDrawable);
            // Dims the first child, for example to 0.3 alpha when disabled and fully opaque
            // otherwise, which assumes the item content sits in a single child.
            getChildAt(0).setAlpha(_distribution.isDisabled() ? 0.3f : 1.0f);
            // A fresh listener is set each update, so clicks always refer to the distribution
            // currently shown.
            setOnClickListener(new ActionClickListener(_distribution));
        }
    }

    private void bindViews() {
        _image = findViewById(R.id.distribution_item_image);
        _badge = findViewById(R.id.distribution_item_badge);
        _name = findViewById(R.id.distribution_item_name);
        _status = findViewById(R.id.distribution_item_status);
    }

    private void unbindViews() {
        _image = null;
        _badge = null;
        _name = null;
        _status = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        bindViews();

        // Set before edit mode calls setDistribution, so that call's _updateView passes the
        // attached check.
        _attached = true;

        if(isInEditMode()) {
            setDistribution(new ShowDistribution(DistributionPlatform.ITUNES)
                .setStatus(ShowDistribution.Status.NOT_SUBMITTED)
                .setPodcastUrl(null)
                .setRejectedReason(null)
            );
        } else {
            // Load ripple effect
            final TypedValue value = new TypedValue();
            // resolveRefs is true so value.resourceId points at the drawable resource itself.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);

            _rippleDrawable = ResourcesCompat.getDrawable(getResources(), value.resourceId, getContext().getTheme());

            // Applies any distribution set before attachment, which was skipped at that time
            // because _attached was false.
            _updateView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before unbinding so a setDistribution arriving after detach skips the now null
        // views.
        _attached = false;

        unbindViews();

        super.onDetachedFromWindow();
    }

    public void setActionListener(final ActionListener listener) {
        _actionListener = listener;
    }

    public void setDistribution(final ShowDistribution distribution) {
        _distribution = distribution;
        _updateView();
    }

    private class ActionClickListener implements OnClickListener {
        private final ShowDistribution _distribution;

        ActionClickListener(ShowDistribution distribution) {
            _distribution = distribution;
        }

        @Override
        public void onClick(final View view) {
            // Disabled state is checked again at click time, and clicks are dropped when no
            // listener is set.
            if(_actionListener != null && !_distribution.isDisabled()) {
                _actionListener.onDistributionClick(_distribution);
            }
        }
    }

    public interface ActionListener {
        void onDistributionClick(final ShowDistribution distribution);
    }
}
