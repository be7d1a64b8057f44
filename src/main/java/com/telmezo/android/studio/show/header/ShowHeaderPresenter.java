/*
 * Renders a show's header into a ShowBinding whose lifetime follows the presenter's view
 * callbacks: background colour, full-width image, title, optional category, visibility badge and
 * description. The constructor rejects a null Show, injects the image loader and stores the show.
 * onViewCreated binds the view and draws the stored show, and onDestroyView drops the binding.
 * updateShowState replaces and redraws the show only when the incoming one has the same id.
 * Drawing does nothing while there is no binding, so an update that arrives without a view is kept
 * and drawn on the next onViewCreated.
 */
package com.telmezo.android.studio.show.header;

import android.os.Bundle;
import android.view.View;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.data.ColorPalette;
import com.telmezo.android.studio.databinding.ShowBinding;
import com.telmezo.android.studio.show.ShowInnerPresenter;
import com.telmezo.data.models.Show;
import com.telmezo.imageloader.ImageLoader;

public class ShowHeaderPresenter extends Presenter implements ShowInnerPresenter
{
	// Injected dependencies
	ImageLoader _imageLoader;

	/* State variables */
	private Show _show;

	// View
	private ShowBinding _binding;

	public ShowHeaderPresenter(Show show)
	{
		super();

		// Rejected here so that _hydrate and updateShowState, which call methods on _show, never
		// see null.
		if (show == null)
		{
			throw new IllegalArgumentException("A valid instance of Show must be provided.");
		}

		// Dependency injection
		Application.injector().inject(this);

		// Init variables
		_show = show;
	}

	private void _hydrate(Show show)
	{
		// Before onViewCreated or after onDestroyView there is nothing to draw into, and _show
		// still holds the latest data for the next bind.
		if (_binding == null)
		{
			return;
		}
		// The colour comes from the show id and is set on the image view before the image load
		// starts.
		_binding.showHeaderImage.setBackgroundColor(ColorPalette.getMaterialColor(getContext(), show.getShowId()));
		_imageLoader.loadFullwidth(getContext(), show.getImageOriginalUrl(), _binding.showHeaderImage,
				R.drawable.show_placeholder);
		_binding.showHeaderTitle.setText(show.getTitle());
		// With no category the text is cleared and the view hidden, so a category from earlier
		// data is not left on screen.
		_binding.showHeaderCategory.setText(show.getCategory() != null ? show.getCategory().getName() : null);
		_binding.showHeaderCategory.setVisibility(show.getCategory() != null ? View.VISIBLE : View.GONE);
		// Public shows hide the badge, while private and limited shows each set their own left
		// icon and text before showing it. A value matched by no case leaves the badge as it was.
		switch (show.getSafeVisibility())
		{
		case PUBLIC:
			_binding.showHeaderVisibility.setVisibility(View.GONE);
			break;
		case PRIVATE:
			_binding.showHeaderVisibility.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_private_coral_12dp, 0, 0, 0);
			_binding.showHeaderVisibility.setText(2132020672);
			_binding.showHeaderVisibility.setVisibility(View.VISIBLE);
			break;
		case LIMITED:
			_binding.showHeaderVisibility.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_limited_access_coral_12dp, 0, 0, 0);
			_binding.showHeaderVisibility.setText(2132020671);
			_binding.showHeaderVisibility.setVisibility(View.VISIBLE);
			break;
		}
		_binding.showHeaderDescription.setText(show.getDescription());
	}

	@Override
	public void onDestroyView(BaseActivity activity)
	{
		_binding = null;
		super.onDestroyView(activity);
	}

	@Override
	public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState)
	{
		super.onViewCreated(activity, view, savedInstanceState);

		// Init views
		_binding = ShowBinding.bind(view);

		// Render
		_hydrate(_show);
	}

	@Override
	public void updateShowState(Show show)
	{
		// An update for a different show is ignored. Only a matching id replaces the held instance
		// and redraws.
		if (_show.equalsById(show))
		{
			_show = show;
			_hydrate(show);
		}
	}

}
