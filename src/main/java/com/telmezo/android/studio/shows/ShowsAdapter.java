/*
 * Keeps a list of show cards in step with show create, edit and delete events, and forwards card
 * actions to one outside listener. onCreate injects the event bus and subscribes to three queues
 * on the main thread. Each handler acts only on its success state: created shows are added, edited
 * shows updated and deleted shows removed through the ItemAdapter methods. Every bound card gets
 * this adapter as its action listener, and the four action callbacks pass the show on to the
 * AdapterListener when one is set. onDestroy disposes the combined subscription before the
 * superclass teardown.
 */
package com.telmezo.android.studio.shows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.ItemAdapter;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.shows.view.ShowCardView;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.CreateShowStateChangeEvent;
import com.telmezo.data.events.CreateState;
import com.telmezo.data.events.DeleteShowStateChangeEvent;
import com.telmezo.data.events.DeleteState;
import com.telmezo.data.events.EditShowStateChangeEvent;
import com.telmezo.data.events.EditState;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Show;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ShowsAdapter extends ItemAdapter implements ShowCardView.ActionListener
{
	// Injected dependencies
	EventBus _bus;

	/**
	 * Joins the card action callbacks and the RxAdapter listener callbacks, so that one object set
	 * through setAdapterListener receives both.
	 */
	public interface AdapterListener extends ShowCardView.ActionListener, RxAdapter.AdapterListener
	{

	}

	private AdapterListener _listener;
	/**
	 * Holds all three event subscriptions as one CompositeDisposable so onDestroy releases them
	 * together. It is null before onCreate and after onDestroy.
	 */
	private Disposable _subscription;

	/* Event handlers */
	private class HandleCreateShowEvent extends DefaultConsumer<CreateShowStateChangeEvent>
	{
		@Override
		protected void _accept(CreateShowStateChangeEvent event)
		{
			// Any state other than CREATE_SUCCESS leaves the list unchanged. The edit and delete
			// handlers below follow the same rule for their own success states.
			if (event.getState() == CreateState.CREATE_SUCCESS)
			{
				add(event.getShow());
			}
		}

	}

	private class HandleEditShowEvent extends DefaultConsumer<EditShowStateChangeEvent>
	{
		@Override
		protected void _accept(EditShowStateChangeEvent event)
		{
			if (event.getState() == EditState.EDIT_SUCCESS)
			{
				update(event.getShow());
			}
		}

	}

	private class HandleDeleteShowEvent extends DefaultConsumer<DeleteShowStateChangeEvent>
	{
		@Override
		protected void _accept(DeleteShowStateChangeEvent event)
		{
			if (event.getState() == DeleteState.DELETE_SUCCESS)
			{
				remove(event.getShow());
			}
		}

	}

	public ShowsAdapter()
	{
		super();
	}

	@Override
	public void onCreate(BaseActivity activity)
	{
		super.onCreate(activity);
		// Injection happens here and not in the constructor, so _bus stays null until onCreate
		// runs. The subscriptions below depend on it.
		Application.injector().inject(this);

		// Subscribe event handlers
		//@formatter:off
		_subscription = new CompositeDisposable(
			_bus.queue(EventQueues.CREATE_SHOW_STATE_CHANGE)
				.observeOn(RxSchedulers.mainThread()).subscribe(new HandleCreateShowEvent()),

			_bus.queue(EventQueues.EDIT_SHOW_STATE_CHANGE)
				.observeOn(RxSchedulers.mainThread()).subscribe(new HandleEditShowEvent()),

			_bus.queue(EventQueues.DELETE_SHOW_STATE_CHANGE)
				.observeOn(RxSchedulers.mainThread()).subscribe(new HandleDeleteShowEvent())
		);
		//@formatter:on
	}

	@Override
	public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_card_item, parent, false);
		return new ShowViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The framework calls this overload with the base holder type. The cast holds because
		// onCreateViewHolder here always builds a ShowViewHolder.
		onBindViewHolder((ShowViewHolder) holder, position);
	}

	public void onBindViewHolder(ShowViewHolder holder, int position)
	{
		// Get element from your dataset at this position and replace the
		// contents of the view with that element
		final Show show = (Show) get(position);
		holder.view.hydrate(show);
		// The listener is set again on each bind because card views are reused across positions.
		// Card actions come back to this adapter, which relays them to _listener.
		holder.view.setActionListener(this);
	}

	@Override
	public void onDestroy()
	{
		// The null check lets onDestroy run without an earlier onCreate, or twice, without
		// failing.
		if (_subscription != null)
		{
			_subscription.dispose();
			_subscription = null;
		}
		super.onDestroy();
	}

	/* Action listener methods */
	public void setAdapterListener(AdapterListener listener)
	{
		_listener = listener;
	}

	@Override
	public void onShowActionDelete(Show show)
	{
		// With no listener set, card actions are dropped. The edit, open and share callbacks
		// behave the same way.
		if (_listener != null)
		{
			_listener.onShowActionDelete(show);
		}
	}

	@Override
	public void onShowActionEdit(Show show)
	{
		if (_listener != null)
		{
			_listener.onShowActionEdit(show);
		}
	}

	@Override
	public void onShowActionOpen(Show show)
	{
		if (_listener != null)
		{
			_listener.onShowActionOpen(show);
		}
	}

	@Override
	public void onShowActionShare(Show show)
	{
		if (_listener != null)
		{
			_listener.onShowActionShare(show);
		}
	}

}
