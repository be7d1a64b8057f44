/*
 * Hosts the shows list and carries out the actions its ShowsListPresenter requests through
 * ShowsCoordinator: create, import, edit, delete, open and share. Opening a show puts a
 * ShowFragment in the detail container on tablets and shows it as the content fragment otherwise.
 * Create starts the editing activity for a result and opens the show it returns. Delete asks for
 * confirmation and then calls the show manager. A bus subscription, live from onViewCreated to
 * onDestroyView, hides the deleted show's detail on DELETE_SUCCESS. Dependencies are injected in
 * onAttach, before any view callback uses them.
 */
package com.telmezo.android.studio.shows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.dialogs.DialogTriggerManager;
import com.telmezo.android.studio.editing.EditingActivity;
import com.telmezo.android.studio.feedimporter.PodcastPickerDialog;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.helpers.DialogTriggerHelper;
import com.telmezo.android.studio.share.ShareClickBuilder;
import com.telmezo.android.studio.show.ShowFragment;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.DeleteShowStateChangeEvent;
import com.telmezo.data.events.DeleteState;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Show;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.util.ViewUtil;

import io.reactivex.disposables.Disposable;

public class ShowsFragment extends BaseFragment implements ShowsCoordinator
{
	// Injected dependencies
	EventBus _bus;
	ShowManager _showManager;
	UserManager _userManager;
	UsageTrackingManager _usageManager;
	DialogTriggerManager _howtoTriggerManager;
	FirebaseAnalyticsManager _firebaseAnalyticsManager;

	/* Views */
	Toolbar _toolbar;
	FrameLayout _detailContainer;

	/* Event handlers */
	private Disposable _subscription;

	private class HandleDeleteShowEvent extends DefaultConsumer<DeleteShowStateChangeEvent>
	{

		@Override
		protected void _accept(DeleteShowStateChangeEvent event)
		{
			if (event.getState() == DeleteState.DELETE_SUCCESS)
			{
				hideShow(event.getShow());
			}
		}

	}

	/**
	 * Taken once from ViewUtil when the class loads, so every instance shares it. onActivityResult
	 * compares against it to pick out results of createShow.
	 */
	private static final int REQUEST_CREATE_SHOW = ViewUtil.nextRequestCode();

	/**
	 * Hide a show. If in tablet mode, then hide the show detail of the deleted
	 * show. If in smartphone mode, go back to the list.
	 * 
	 * @param show
	 *            Show to hide
	 */
	private void hideShow(Show show)
	{
		if (isTablet())
		{
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			ShowFragment showFragment = (ShowFragment)fragmentManager.findFragmentById(R.id.detail_container);

			// The detail pane is removed only when it shows the deleted show, compared by id;
			// another show's detail stays open.
			if (showFragment != null && show.equalsById(showFragment.getShow()))
			{
				fragmentManager.beginTransaction().remove(showFragment).commit();
			}
		}
		else
		{
			// If currently the episodes fragment is shown, then go back to the
			// shows list
			_hideContentFragment(ShowFragment.newInstance(show));
		}
		// The options menu is rebuilt after either branch so it matches the changed content.
		invalidateOptionsMenu();
	}

	@Override
	protected Presenter onCreatePresenter()
	{
		return new ShowsListPresenter(this);
	}

	@Override
	protected String _getScreenTitle()
	{
		return getString(2132020677);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Injecting in onAttach puts _bus and the managers in place before onCreateView and
		// onViewCreated run.
		Application.injector().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.shows, container, false);
		_toolbar = (Toolbar)view.findViewById(R.id.shows_actionbar);
		_detailContainer = (FrameLayout)view.findViewById(R.id.detail_container);

		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Disposed first so that delete events stop reaching hideShow once the view is gone.
		if (_subscription != null)
		{
			_subscription.dispose();
			_subscription = null;
		}

		if (_toolbar != null)
		{
			// Detaches the toolbar from the activity's action bar before the toolbar reference is
			// dropped.
			_getBaseActivity().setSupportActionBar(null);
		}

		_toolbar = null;
		_detailContainer = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Only set when the layout held a toolbar; otherwise findViewById returned null in
		// onCreateView.
		if (_toolbar != null)
		{
			_getBaseActivity().setSupportActionBar(_toolbar);
		}

		// Bind actions
		_subscription = _bus.queue(EventQueues.DELETE_SHOW_STATE_CHANGE)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new HandleDeleteShowEvent());

		// Trigger dialogs
		DialogTriggerHelper.triggerDialogsOnShowsOpen(_howtoTriggerManager, _usageManager,
				_userManager, getActivity().getSupportFragmentManager());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_CREATE_SHOW)
		{
			// Cancelled results and results with no data are ignored. The created show comes back
			// as a serializable extra under the same key that editShow uses to send one.
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				final Show createdShow = (Show)data.getSerializableExtra("spEditingActivityResource");
				// If the content fragment can't be changed yet, opening the show is posted to a
				// Handler on the current thread so it runs after this callback returns.
				if (_canChangeContentFragment())
				{
					openShow(createdShow);
				}
				else
				{
					new Handler().post(() -> openShow(createdShow));
				}
			}
		}
		else
		{
			// Results for any other request code go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void createShow()
	{
		_firebaseAnalyticsManager.logEvent("sp_studio_show_create", null);
		Intent intent = new Intent(getActivity(), EditingActivity.class);
		intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.SHOW);
		// Started for a result so that onActivityResult receives the created show. editShow uses
		// plain startActivity and gets nothing back.
		startActivityForResult(intent, REQUEST_CREATE_SHOW);
	}

	@Override
	public void deleteShow(final Show show)
	{
		// Nothing on screen changes here. Only confirming calls the manager, and hideShow and
		// ShowsAdapter react only to DELETE_SUCCESS events from the bus.
		DialogBuilder.confirmation(getActivity(), 2132017286, 2132017285,
				new DialogBuilder.ConfirmationDialogListener()
				{

					@Override
					public void onYes()
					{
						_showManager.delete(show);
					}

				});
	}

	@Override
	public void editShow(Show show)
	{
		Intent intent = new Intent(getContext(), EditingActivity.class);
		intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.SHOW);
		intent.putExtra("spEditingActivityResource", show);
		startActivity(intent);
	}

	@Override
	public void importShowFromItunes()
	{
		_firebaseAnalyticsManager.logEvent("sp_studio_show_import", null);
		_showDialog(PodcastPickerDialog.newInstance());
	}

	@Override
	public void openShow(Show show)
	{
		ShowFragment showFragment = ShowFragment.newInstance(show);
		if (isTablet())
		{
			// replace removes any detail already in the container before adding the new one.
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, showFragment).commit();

			// Run the transaction right away
			getActivity().getSupportFragmentManager().executePendingTransactions();
		}
		else
		{
			// On phones the show detail takes the place of the list as the content fragment.
			_showContentFragment(showFragment);
		}
	}

	@Override
	public void shareShow(Show show)
	{
		// The share click handler is called directly, with no view, as if a share control had been
		// tapped.
		ShareClickBuilder.shareShow(getContext(), show).onClick(null);
	}
}
