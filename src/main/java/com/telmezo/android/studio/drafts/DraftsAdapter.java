/*
 * Feeds a sorted list of drafts to a RecyclerView, picks one of three row layouts for each draft,
 * and binds the draft into the row view with the adapter itself as listener. Row actions arrive
 * through the three item-listener interfaces the adapter implements and are forwarded unchanged to
 * an optional AdapterListener. Between onViewCreated and onDestroyView it listens on the event
 * bus's draft state change queue on the main thread, adding, removing or updating items in the
 * sorted list. onCreate runs the injector on the adapter before onViewCreated subscribes.
 */
package com.telmezo.android.studio.drafts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.common.adapter.SortedItemAdapter;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DraftsAdapter
	extends SortedItemAdapter<Draft, BaseDraftViewHolder>
	implements DraftFileItemView.DraftFileItemListener, DraftUploadItemView.DraftUploadItemListener, DraftImportItemView.DraftImportItemListener {

	// Injected services
	EventBus _bus;
	
	// UI State
	private AdapterListener _listener;
	
	// Subscriptions
	private Disposable _subscription;
	
	public DraftsAdapter() {
		super(Draft.class, DraftsSorter.INSTANCE);
		// Stable ids let the list keep each row's identity across the remove-and-add moves in the
		// event handler; getItemId supplies the draft id.
		setHasStableIds(true);
	}
	
	/**
	 * Since our list items have unique IDs
	 */
	public long getItemId(int position) {
		return get(position).getDraftId();
	}
	
	/**
	 * Get view type - used to assign the right view type
	 */
	public int getItemViewType(int position) {
		// The layout resource id doubles as the view type, so onCreateViewHolder inflates it
		// directly. Any upload state other than NONE wins over the import state, so a draft that
		// is uploading and not yet imported gets the upload row.
		Draft draft = get(position);
		
		// If the item is uploading
		if (draft.getUploadState() != Draft.UploadState.NONE) {
			return R.layout.draft_item_upload;
		}
		
		// If the item is importing
		else if (! draft.getImportState().isReady()) {
			return R.layout.draft_item_import;
		}
		
		// Default
		else {
			return R.layout.draft_item_default;
		}
	}
	
	/**
	 * Create ViewHolder
	 */
	@Override
	public BaseDraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		// A view type outside the three layouts falls through to return null.
		switch (viewType) {
			case R.layout.draft_item_default:
				return new DraftViewHolder(inflater.inflate(viewType, parent, false));
			
			case R.layout.draft_item_import:
				return new ImportViewHolder(inflater.inflate(viewType, parent, false));
				
			case R.layout.draft_item_upload:
				return new UploadViewHolder(inflater.inflate(viewType, parent, false));
		}
		
		return null;
	}
	
    /**
     * Bind view holder
     */
    @Override
    public void onBindViewHolder(BaseDraftViewHolder viewHolder, int position) {
        // Each row view gets the adapter as its listener, which is how row clicks reach the
        // forwarding methods below.
        Draft draft = get(position);
        
        // Assign draft to the view
        if (viewHolder instanceof DraftViewHolder) {
 			((DraftViewHolder)viewHolder).view.setDraft(draft);
			((DraftViewHolder)viewHolder).view.setListener(this);
        }
        if (viewHolder instanceof UploadViewHolder) {
 			((UploadViewHolder)viewHolder).view.setDraft(draft);
			((UploadViewHolder)viewHolder).view.setListener(this);
        }
        if (viewHolder instanceof ImportViewHolder) {
 			((ImportViewHolder)viewHolder).view.setDraft(draft);
			((ImportViewHolder)viewHolder).view.setListener(this);
        }
    }
	
	@Override
    public void onCreate(BaseActivity activity) {
		super.onCreate(activity);
		
		Application.injector().inject(this);
    }
	
	@Override
    public void onViewCreated(BaseActivity activity, Bundle savedInstanceState) {
		super.onViewCreated(activity, savedInstanceState);
		
		// The bus subscription is held in a CompositeDisposable and disposed in onDestroyView;
		// events are delivered on the main thread, where the list changes are made.
		_subscription = new CompositeDisposable(
			_bus.
	            queue(RecordingEventQueues.DRAFT_STATE_CHANGE).
	            observeOn(RxSchedulers.mainThread()).
	            subscribe(new HandleDraftStateChangeEvent())
		);
	}
	
	@Override
	public void onDestroyView(BaseActivity activity) {
		// The null check makes a repeated call, or a call with no earlier onViewCreated, do
		// nothing.
		if (_subscription != null) {
			_subscription.dispose();
			_subscription = null;
		}
		
		super.onDestroyView(activity);
	}
	
	/**
	 * Set adapter listener
	 * @param listener
	 */
	public void setAdapterListener(AdapterListener listener) {
		_listener = listener;
	}
	
	// Item listeners: forward to the adapter listener, if any
	
	@Override
	public void onDraftDelete(Draft draft) {
		if (_listener != null) {
			_listener.onDraftDelete(draft);
		}
	}
	
	@Override
	public void onDraftEdit(Draft draft) {
		if (_listener != null) {
			_listener.onDraftEdit(draft);
		}
	}
	
	@Override
	public void onDraftExport(Draft draft) {
		if (_listener != null) {
			_listener.onDraftExport(draft);
		}
	}
	
	@Override
	public void onDraftShare(Draft draft) {
		if (_listener != null) {
			_listener.onDraftShare(draft);
		}
	}
	
	@Override
	public void onImportDelete(Draft draft) {
		if (_listener != null) {
			_listener.onImportDelete(draft);
		}
	}
	
	@Override
	public void onImportShowError(Draft draft) {
		if (_listener != null) {
			_listener.onImportShowError(draft);
		}
	}
	
	@Override
	public void onUploadCancel(Draft draft) {
		if (_listener != null) {
			_listener.onUploadCancel(draft);
		}
	}
	
	@Override
	public void onUploadRetry(Draft draft) {
		if (_listener != null) {
			_listener.onUploadRetry(draft);
		}
	}
	
	@Override
	public void onUploadShowError(Draft draft) {
		if (_listener != null) {
			_listener.onUploadShowError(draft);
		}
	}
	
	/**
	 * Handle draft state change event
	 */
    private class HandleDraftStateChangeEvent
		extends DefaultConsumer<DraftStateChangeEvent> {
    	
    	protected void _accept(DraftStateChangeEvent event) {
    		// A negative index means the event's draft is not listed, which leaves present null
    		// and the recorded upload state NONE.
    		int position = getItemIndex(event.getDraft());
    		
    		// Get the previous instance of the event draft from the list, if any
    		Draft present = null;
    		
    		if (position >= 0) {
	            present = DraftsAdapter.this.get(position);
    		}
    		
    		// Get the draft upload state
            Draft.UploadState uploadState = present != null ? present.getUploadState() : Draft.UploadState.NONE;
            
            // Manage event state
            switch (event.getState()) {
           		case ADDED:
           			DraftsAdapter.this.add(event.getDraft());
           			break;
           		
           		case REMOVED:
           			DraftsAdapter.this.remove(event.getDraft());
           			break;
           			
           		case UPDATED:
           			
           			// Note: sorting takes into account whether a draft is uploading or not,
           			// so to move items between different upload states we must remove
           			// and re-add them
           			if (present != null && uploadState != event.getDraft().getUploadState()) {
           				DraftsAdapter.this.remove(present);
           				DraftsAdapter.this.add(event.getDraft());
           			} else {
           				DraftsAdapter.this.update(event.getDraft());
           			}
           			
           			break;
           		}
    	}
    }
    
    /**
     * Adapter listener contract
     */
	public interface AdapterListener
		extends DraftFileItemView.DraftFileItemListener, DraftUploadItemView.DraftUploadItemListener, DraftImportItemView.DraftImportItemListener, RxAdapter.AdapterListener {
		
	}
}
