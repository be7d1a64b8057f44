/*
 * Drives the shows list. It builds a ShowsAdapter wrapped in a FooterAdapter whose footer cell
 * offers to create a show. It uses a single-column layout on tablets and a two-column grid
 * otherwise, and pages the logged-in user's shows through UserShowsPager. Card actions reach it as
 * the adapter's listener and go to the ShowsCoordinator, as do the create and import choices. A
 * data observer on the inner adapter adds the footer when shows are inserted at the start and
 * removes it when the list empties. On tablets the same observer also opens the first show.
 */
package com.telmezo.android.studio.shows;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.FooterAdapter;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.common.presenter.ListPresenter;
import com.telmezo.android.studio.common.recyclerview.itemdecoration.EqualSpacingItemDecoration;
import com.telmezo.android.studio.common.recyclerview.itemdecoration.GridSpacingItemDecoration;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Show;
import com.telmezo.data.pager.Pager;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.lib.dialog.DialogBuilder;

public class ShowsListPresenter extends ListPresenter implements ShowsAdapter.AdapterListener
{
	// Injected dependencies
	ApiClient _apiClient;
	ShowRepository _repository;
	UserManager _userManager;

	/**
	 * Set once in the constructor. Every card action and create choice is passed on to it.
	 */
	private final ShowsCoordinator _coordinator;
	private RecyclerView.ItemDecoration _itemDecoration;

	private class CreateShowOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			createShow(v);
		}
	}

	public ShowsListPresenter(ShowsCoordinator coordinator)
	{
		super();
		_coordinator = coordinator;
		
		Application.injector().inject(this);
	}

	private FooterAdapter _getFooterAdapter()
	{
		// The cast holds because _createAdapter always returns a FooterAdapter.
		return (FooterAdapter)getAdapter();
	}

	@Override
	protected RxAdapter _createAdapter()
	{
		ShowsAdapter adapter = new ShowsAdapter();
		adapter.setAdapterListener(this);
		// The inner adapter reports card actions to this presenter, and a click on the footer cell
		// opens the create-or-import choice.
		return new FooterAdapter(adapter, R.layout.show_add_item, new CreateShowOnClickListener());
	}

	@Override
	protected RecyclerView.LayoutManager _createLayoutManager(Context context)
	{
		if (isTablet())
		{
			return new LinearLayoutManager(context);
		}
		else
		{
			return new GridLayoutManager(context, 2);
		}
	}

	@Override
	protected Pager _createPager()
	{
		// The pager is built for whichever user is logged in when it is created.
		return new UserShowsPager(_apiClient, _userManager.getLoggedUser(), _repository);
	}

	public void createShow(View v)
	{
		// Option index 0 creates a show and index 1 imports one; any other index does nothing. The
		// order of the two strings must match the switch cases.
		DialogBuilder.optionSelection(v.getContext(), "",
				new String[] { v.getContext().getString(2132020674),
						v.getContext().getString(2132020675) },
				which -> {
					switch (which)
					{
					case 0:
						_coordinator.createShow();
						break;
					case 1:
						_coordinator.importShowFromItunes();
						break;
					}
				});
	}

	void onClickEmptyAction(View v)
	{
		// The empty-state button opens the same choice as the footer cell.
		createShow(v);
	}

	@Override
	public void onListCreated(RecyclerView list)
	{
		super.onListCreated(list);

		// Tablets space items by the default horizontal margin; phones use equal spacing suited to
		// the grid.
		if (isTablet())
		{
			int spacing = getResources().getDimensionPixelSize(R.dimen.margin_default_horizontal);
			_itemDecoration = new GridSpacingItemDecoration(spacing, 0);
		}
		else
		{
			_itemDecoration = new EqualSpacingItemDecoration(getContext());
		}
		list.addItemDecoration(_itemDecoration);

	}

	@Override
	public void onListDestroyed(RecyclerView list)
	{
		// The decoration added in onListCreated is removed so that a recreated list does not get
		// it twice.
		list.removeItemDecoration(_itemDecoration);
		_itemDecoration = null;
		super.onListDestroyed(list);
	}

	@Override
	public void onShowActionOpen(Show show)
	{
		_coordinator.openShow(show);
	}

	@Override
	public void onShowActionShare(Show show)
	{
		_coordinator.shareShow(show);
	}

	@Override
	public void onShowActionEdit(Show show)
	{
		_coordinator.editShow(show);
	}

	@Override
	public void onShowActionDelete(final Show show)
	{
		_coordinator.deleteShow(show);
	}

	@Override
	public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState)
	{
		super.onViewCreated(activity, view, savedInstanceState);
		view.findViewById(R.id.empty_view_button).setOnClickListener(this::onClickEmptyAction);

		// Show the "add show" footer only while the shows list has items
		final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount)
			{
				super.onItemRangeInserted(positionStart, itemCount);

				// If shows were inserted at the start, then insert the "add show" cell
				if (positionStart == 0 && itemCount > 0)
				{
					_getFooterAdapter().setFooterItem(new Object());

					// On tablets, open the first available show
					if (isTablet() && !getAdapter().getItems().isEmpty())
					{
						_coordinator.openShow((Show)getAdapter().getItems().get(0));
					}
				}
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount)
			{
				super.onItemRangeRemoved(positionStart, itemCount);

				// If the shows list is now empty, then remove the "add show"
				// cell
				if (getAdapter().isEmpty())
				{
					_getFooterAdapter().setFooterItem(null);
				}
			}

		};
		// Registered on the inner adapter, so setting or clearing the footer does not fire these
		// callbacks.
		_getFooterAdapter().getOriginalAdapter().registerAdapterDataObserver(observer);
	}

	@Override
	protected boolean resetDataOnDestroyView()
	{
		return false;
	}
}
