/*
 * Lists the drafts or episodes of one collection in a paginated list with pull-to-refresh and, on
 * tablets only, a header showing the collection's title, picture, category, description and edit,
 * delete and share buttons. The adapter is built in onAttach from the collection passed to
 * newInstance, set on the list in onCreateView, and restored and asked for its first page in
 * onActivityCreated. Page-load callbacks drive the refresh spinner and an empty-message header.
 * Row actions come back through AdapterListener as confirmation dialogs, manager calls or intents.
 * Publishing a draft runs through a login check, then PublishActivity, then onActivityResult. Show
 * update events from the event bus rebuild the collection and redraw the header.
 */
package com.telmezo.android.studio.tracks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.EnhancedSwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.editing.EditingActivity;
import com.telmezo.android.studio.editing.ShowEditingFragment;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.android.studio.publish.PublishActivity;
import com.telmezo.android.studio.tracks.adapter.TrackSorter;
import com.telmezo.android.studio.tracks.adapter.TracksAdapter;
import com.telmezo.android.studio.tracks.adapter.TracksAdapterDraft;
import com.telmezo.android.studio.tracks.adapter.TracksAdapterEpisode;
import com.telmezo.android.studio.tracks.adapter.TracksAdapterListener;
import com.telmezo.android.studio.tracks.models.TracksCollection;
import com.telmezo.android.studio.tracks.models.TracksCollectionDraft;
import com.telmezo.android.studio.tracks.models.TracksCollectionShow;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.HttpRouteBuilder;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.drafts.DraftFile;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.drafts.DraftStorageManager;
import com.telmezo.lib.drafts.DraftUpload;
import com.telmezo.lib.drafts.DraftUploadManager;
import com.telmezo.lib.episode.EpisodeManager;
import com.telmezo.lib.episode.EpisodeSorter;
import com.telmezo.lib.events.ShowUpdateSuccessEvent;
import com.telmezo.lib.lists.PaginatedListView;
import com.telmezo.lib.lists.PaginatedListViewListener;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.show.ShowManager;
import com.telmezo.lib.util.StringUtil;
import com.telmezo.lib.util.ViewUtil;

import de.greenrobot.event.EventBus;

/**
 * Fragment used to browse the episodes of a collection, driven by an internal adapter
 * 
 * 
 */
public class TracksEpisodesFragment extends BaseFragment implements  EnhancedSwipeRefreshLayout.OnRefreshListener, PaginatedListViewListener {
    // Class variables
	private static final int                  LOGIN_PRE_PUBLISH_DRAFT 	 = ViewUtil.nextRequestCode();
    /**
     * Request codes from ViewUtil.nextRequestCode(). LOGIN_PRE_PUBLISH_DRAFT is matched in
     * onEnsureLoginResult, and REQUEST_PUBLISH_DRAFT is matched against the PublishActivity result
     * in onActivityResult.
     */
    private static final int                  REQUEST_PUBLISH_DRAFT 	 = ViewUtil.nextRequestCode();
    
    // Views
    private PaginatedListView                 _list;
    /**
     * Its spinner is started and stopped only for refresh loads, through onPageLoad,
     * onPageLoadSuccess, onPageLoadFailure and a rejected onRefresh.
     */
    private EnhancedSwipeRefreshLayout        _tracksRefresh;
    /**
     * The info views are inflated only on tablets; on phones they stay null, and _updateView skips
     * each null one.
     */
    private View                              _infoView;
    private View                              _emptyView;
    private TextView                          _infoTitleText;
    private ImageButton                       _infoEditBtn;
    private ImageButton                       _infoDeleteBtn;
    private ImageButton                       _infoShareBtn;
    private View                              _infoBodyView;
    private ImageView                         _infoPicture;
    private TextView                          _categoryText;
    private TextView                          _infoDescriptionText;
    
    /**
     * True while _emptyView is attached as a list header; _showEmptyView and _hideEmptyView check
     * it so the header is never added twice or removed when absent.
     */
    private boolean                           _emptyViewVisible;
    
    // Components
    private TracksCollection                  _collection;
    /**
     * Either TracksAdapterDraft or TracksAdapterEpisode, chosen in onAttach, so the element type
     * is left open.
     */
    private TracksAdapter<? extends Object>   _adapter;
	
	/**
	 * Create a new instance of this fragment.
	 * 
	 * @return A new instance of this fragment.
	 */
	public static TracksEpisodesFragment newInstance(TracksCollection collection) {
		// The collection is stored under "collection" because onAttach reads that key back; a
		// fragment created without these arguments would fail there, since getArguments() would
		// return null.
		TracksEpisodesFragment fragment = new TracksEpisodesFragment();
	    Bundle args = new Bundle();
	    args.putSerializable("collection", collection);
	    fragment.setArguments(args);
	    return fragment;
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
         
        // Create adapter
        _collection  = (TracksCollection)getArguments().getSerializable("collection");
        
        // Draft collections get the draft adapter sorted by TrackSorter; every other collection
        // gets the episode adapter sorted by EpisodeSorter.
        if(_collection instanceof TracksCollectionDraft) {
        	_adapter = new TracksAdapterDraft(_collection, TrackSorter.INSTANCE);
        } else {
        	_adapter = new TracksAdapterEpisode(_collection, EpisodeSorter.INSTANCE);
        }
        
        // The activity passed here is the context AdapterListener uses for its upload-cancel and
        // episode-delete dialogs.
        _adapter.setListener(new AdapterListener(activity));
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tracks_episodes, container, false);
		
		// List
		_list = (PaginatedListView)view.findViewById(R.id.list);
		// Registers this fragment for the onPageLoad, onPageLoadSuccess and onPageLoadFailure
		// callbacks below.
		_list.setListener(this); 

		// Empty view
		_emptyView = inflater.inflate(R.layout.list_empty_view, _list, false);
		
		TextView emptyText = (TextView)_emptyView.findViewById(R.id.empty_text);
		emptyText.setText(
				getResources().getString(R.string.studio_msg_empty_show));
		
		// Starts false to match the add-then-remove of _emptyView around setAdapter below.
		_emptyViewVisible = false;
		
		// Refresh layout
		_tracksRefresh = (EnhancedSwipeRefreshLayout)view.findViewById(R.id.tracks_refresh);
		// The four colour arguments are passed to the spinner unchanged.
		_tracksRefresh.setOnRefreshListener(this);
		_tracksRefresh.setColorScheme(
				2131361890, 
				2131361891, 
				2131361892, 
				2131361893);
		
		// Check if the device is a tablet or a phone
		boolean isTabletDevice = getResources().getBoolean(R.bool.isTablet);
		
		// Info view (tablet only)
		if(isTabletDevice) {
			// Inflated with _list as parent but not attached, then added as the first header, so
			// on tablets the empty message appears below the info block.
			_infoView = inflater.inflate(R.layout.fragment_tracks_episodes_info, _list, false);
			_infoTitleText = (TextView)_infoView.findViewById(R.id.info_title);
			_infoEditBtn = (ImageButton)_infoView.findViewById(R.id.info_edit);
			_infoDeleteBtn = (ImageButton)_infoView.findViewById(R.id.info_delete);
			_infoShareBtn = (ImageButton)_infoView.findViewById(R.id.info_share);
			_infoBodyView = _infoView.findViewById(R.id.info_body);
			_infoPicture =(ImageView)_infoView.findViewById(R.id.info_picture);
			_categoryText = (TextView)_infoView.findViewById(R.id.info_category);
			_infoDescriptionText = (TextView)_infoView.findViewById(R.id.info_description);
			
			_list.addHeaderView(_infoView);
		}
				
		// The empty view is added as a header before setAdapter and removed right after. Headers
		// are therefore present when the adapter is attached, while the list starts without the
		// empty view, matching _emptyViewVisible being false.
		_list.addHeaderView(_emptyView);	
		_list.setAdapter(_adapter);
		_list.removeHeaderView(_emptyView);
		
        // Register to event bus
        EventBus.getDefault().register(this);
		
		return view;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A saved collection replaces the one from the arguments, so a collection replaced by a
        // show update event survives recreation.
        super.onActivityCreated(savedInstanceState);
        
        // Restore the state
        if(savedInstanceState != null && savedInstanceState.containsKey("TracksEpisodesFragment:collection"))
            _collection = (TracksCollection)savedInstanceState.getSerializable("TracksEpisodesFragment:collection");
        
        // Adapter state exists only for non-draft collections, because onSaveInstanceState writes
        // it only for them; a draft list therefore starts fresh.
        if(savedInstanceState != null && savedInstanceState.containsKey("TracksEpisodesFragment:adapter"))
            _adapter.onRestoreInstanceState(savedInstanceState.getBundle("TracksEpisodesFragment:adapter"));
        
        // _updateView runs before loadFirstPage and shows the empty view if the adapter is empty
        // at that point. onPageLoad then hides it while the page loads, and onPageLoadSuccess
        // shows it again only if the result is still empty.
        _updateView();
        _adapter.loadFirstPage();
    }
    
    @Override
    public void onDestroyView() {
        // Unregister to event bus
        EventBus.getDefault().unregister(this);
        // Unregisters from the event bus, pairing with the registration in onCreateView, so
        // onEventMainThread is not delivered while the fragment has no view. The adapter is then
        // released.
        _adapter.release();
        super.onDestroyView();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The collection is always saved under the key onActivityCreated reads; the adapter's
        // bundle is added only when the collection is not a draft collection.
        outState.putSerializable("TracksEpisodesFragment:collection", _collection);
        
        if(!(_collection instanceof TracksCollectionDraft)) {
        	Bundle adapterState = new Bundle();
        	_adapter.onSaveInstanceState(adapterState);
        	outState.putBundle("TracksEpisodesFragment:adapter", adapterState);
        }
    }
    
    /**
     * refresh() returning false means the adapter rejected the reload, so no page-load callback
     * will stop the spinner that the swipe started; it is stopped here instead.
     */
    @Override
    public void onRefresh() {
		// Try to refresh the list, if the loading has been rejected then stop
    	// the swipe refresh spin widget
    	if(!_adapter.refresh())
    		_tracksRefresh.setRefreshing(false);
    }

    @Override
    public void onPageLoad(boolean refresh) {
        // Adapter callbacks arriving while the fragment has no view are ignored, so no view field
        // of a destroyed layout is touched. Only refresh loads start the spinner; loads of further
        // pages do not.
        if(this.getView() == null)
        	return;
        
        // Change the swipe refresh widget state
        if(refresh)
        	_tracksRefresh.setRefreshing(true);
        
        // Hide the empty view
        _hideEmptyView();
    }

    @Override
    public void onPageLoadSuccess(boolean refresh) {
        // The empty view appears only after a successful load that leaves the adapter with zero
        // items, for example a refresh that returns no tracks.
        if(this.getView() == null)
        	return;
        
        // Change the swipe refresh widget state
        if(refresh)
        	_tracksRefresh.setRefreshing(false);
        
        // Check if there's the need to display the empty view
        if(_adapter.getCount() == 0)
        	_showEmptyView();
    }

    @Override
    public void onPageLoadFailure(boolean refresh, ApiError error) {
        // On failure the list keeps its content, the empty view stays hidden by the earlier
        // onPageLoad, and the error message is shown as a notification.
        if(this.getView() == null)
        	return;
        
        // Change the swipe refresh widget state
        if(refresh)
        	_tracksRefresh.setRefreshing(false);
        
        // Show a non-blocking alert
        NotificationsHelper.showNotification(getActivity(), error.getMessage());
    }
    
    /**
     * Listen for successful show update, and in case update the view
     * 
     * @param event Event object
     */
    public void onEventMainThread(ShowUpdateSuccessEvent event) {
        // Named for greenrobot EventBus, which delivers events to this method on the main thread.
        // It only acts when a view exists and the current collection is a show.
        if(this.getView() == null)
        	return;
        
        // The updated show is wrapped in a new collection and compared with the current one via
        // equals; only a match replaces _collection. The edit, delete and share listeners then
        // read the new Show.
        if(!(_collection instanceof TracksCollectionShow))
        	return;
                
        // Create a collection out of the updated show
        TracksCollectionShow updatedCollection = new TracksCollectionShow(event.getShow());
        
        // If the collection is equal to the last shown one, we need to 
        // update the view
        if(!updatedCollection.equals(_collection))
        	return;
        
        // Update collection instance and view 
        _collection = updatedCollection;
        _updateView();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent changes nothing, whatever the request or result code.
        if(data == null)
        	return;
        
        // Title, description and tags from the RecordingConfig returned by PublishActivity are
        // copied onto a clone of the draft, which is saved through DraftStorageManager whatever
        // the result code. The upload is started with the same config only when resultCode equals
        // 2.
        if(requestCode == REQUEST_PUBLISH_DRAFT) {
        	// Get the draft and the publish data from extras
            DraftFile draft = (DraftFile)data.getSerializableExtra("draft");
            RecordingConfig upload = (RecordingConfig)data.getSerializableExtra(
            		PublishActivity.RESULT_PUBLISH_DATA);
            
            // Create a new draft with properties taken from the publish data
            DraftFile updatedDraft = draft.clone();
            updatedDraft.setTitle(upload.getTitle());
            updatedDraft.setDescription(upload.getDescription());
            updatedDraft.setTags(upload.getTags());
            
            // Update the draft
            Managers.getManager(DraftStorageManager.class).updateDraft(updatedDraft);
            
            // If publishing has been requested, start the upload process
    		if(2 == resultCode)
    			Managers.getManager(DraftUploadManager.class).startUpload(updatedDraft, upload);
        } 
    }
    
    /**
     * Show the empty view
     */
    private void _showEmptyView() {
    	// Does nothing if the empty header is already attached.
    	if(_emptyViewVisible)
    		return;
    	
    	_list.addHeaderView(_emptyView);
    	_emptyViewVisible = true;
    }
    
    /**
     * Hide the empty view
     */
    private void _hideEmptyView() {
    	// Does nothing if the empty header is not attached.
    	if(!_emptyViewVisible)
    		return;
    	
    	_list.removeHeaderView(_emptyView);
    	_emptyViewVisible = false;
    }
    
    @Override
    protected void onEnsureLoginResult(int loginRequestId,
    		Bundle loginRequestPayload, boolean succeded, com.telmezo.data.models.User user) {
    	
    	// A failed or declined login drops the request and its payload.
    	if(!succeded)
    		return;
    	
    	// The payload carries the draft put there by onDraftShare. Its playback is stopped before
    	// PublishActivity opens, and the result returns to onActivityResult under
    	// REQUEST_PUBLISH_DRAFT.
    	if(loginRequestId == LOGIN_PRE_PUBLISH_DRAFT) {
            DraftFile draft = (DraftFile)loginRequestPayload.getSerializable("draft");
            
            // Stop the draft playback
            Managers.getManager(DraftPlayerManager.class).stop(draft.toDraft());
            
            // Open the publish activity
    		startActivityForResult(
    				PublishActivity.newIntentForPublishDraft(getActivity(), draft.toDraft()), 
    				REQUEST_PUBLISH_DRAFT);
    	}
    }
    
    @Override
    protected String _getAnalyticsViewName() {
    	// The view name is "/tracks/" followed by the collection's analytics name.
    	return "/tracks/" + _collection.getAnalyticsName();
    }
    
    /**
     * Update the view
     */
    private void _updateView() {
    	// Info title
    	if(_infoTitleText != null)
    		_infoTitleText.setText(_collection.getTitle());
    	
        // Info edit button
        if(_infoEditBtn != null) {
        	// Each header button gets its listener and becomes visible only when the collection
        	// allows that action; otherwise it is set to GONE. On phones all header fields are
        	// null, so only the empty-view check at the end runs.
        	if(_collection.isEditable()) {
        		_infoEditBtn.setOnClickListener(new EditListener(null));
        		_infoEditBtn.setVisibility(View.VISIBLE);
        		
        	} else {
        		_infoEditBtn.setVisibility(View.GONE);
        	}
        }
        
        // Info delete button
        if(_infoDeleteBtn != null) {
        	if(_collection.isDeletable()) {
        		_infoDeleteBtn.setOnClickListener(new DeleteListener());
        		_infoDeleteBtn.setVisibility(View.VISIBLE);
        		
        	} else {
        		_infoDeleteBtn.setVisibility(View.GONE);
        	}
        }
        
        // Info share button
        if(_infoShareBtn != null) {
        	if(_collection.isSharable()) {
        		_infoShareBtn.setOnClickListener(new ShareListener());
        		_infoShareBtn.setVisibility(View.VISIBLE);
        		
        	} else {
        		_infoShareBtn.setVisibility(View.GONE);
        	}
        }
        
        // Body
        if(_infoBodyView != null) 
        	_infoBodyView.setVisibility(_collection.isEditable() ? View.VISIBLE : View.GONE);
        
        // Info picture
        if(_infoPicture != null) {
        	if(_collection.getImageUrl() != null) {
        		ImageLoader.getInstance().displayImage(_collection.getImageUrl(), _infoPicture);
        		_infoPicture.setOnClickListener(null);
        	} else {
        		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ph_tracks_logo, _infoPicture);
        		_infoPicture.setOnClickListener(new EditListener(null));
        	}
        }
        
        // Category
        if(_categoryText != null) {
        	// The category label is shown with the category name, or hidden when the collection
        	// has no category.
        	if(_collection.getCategory() != null) {
        		_categoryText.setText(_collection.getCategory().getName());
        		_categoryText.setVisibility(View.VISIBLE);
        	} else {
        		_categoryText.setVisibility(View.GONE);	
        	}
        }
        
        // Description
        if(_infoDescriptionText != null) {
        	// An empty description shows a hint text in the hint style, and tapping it opens the
        	// editor on the DESCRIPTION field. A real description uses the label style and is not
        	// clickable.
        	if(StringUtil.isEmpty(_collection.getDescription())) {
        		_infoDescriptionText.setText(getResources().getString(R.string.studio_msg_empty_show_description));
        		_infoDescriptionText.setTextAppearance(getActivity(), R.style.hint);
        		_infoDescriptionText.setOnClickListener(new EditListener(ShowEditingFragment.Field.DESCRIPTION));
        	} else {
        		_infoDescriptionText.setText(_collection.getDescription());
        		_infoDescriptionText.setTextAppearance(getActivity(), R.style.label);
        		_infoDescriptionText.setOnClickListener(null);
        	}
        }
                
        // Check if we need to display the empty view
        if(_adapter.getCount() == 0)
        	_showEmptyView();
        else
        	_hideEmptyView();
    }
    
    /**
     * Adapter listener
     */
    private class AdapterListener implements TracksAdapterListener {
    	/**
    	 * The activity received in onAttach, used as the dialog context for upload cancel and
    	 * episode delete.
    	 */
    	private final Context _context;
    	
    	/**
    	 * Constructor
    	 */
    	public AdapterListener(Context context) {
    		_context = context;
    	}
    	
    	/**
    	 * @see com.telmezo.android.studio.tracks.adapter.TracksAdapterListener#onDraftDelete(com.telmezo.lib.drafts.DraftFile)
    	 */
    	@Override
    	public void onDraftDelete(final DraftFile draft) {
	        // The draft is deleted through DraftStorageManager only when the user confirms; this
	        // dialog uses getActivity() rather than _context.
	        DialogBuilder.confirmation(
	        		getActivity(),
	        		R.string.studio_dlg_confirm_delete_draft,
	        		R.string.studio_dlg_msg_confirm_delete_draft,
	                new DialogBuilder.ConfirmationDialogListener() {
	                    @Override
	                    public void onYes() {
	                    	Managers.getManager(DraftStorageManager.class).deleteDraft(draft);
	                    }
	                }
	        );
    	}
    	
    	/**
    	 * @see com.telmezo.android.studio.tracks.adapter.TracksAdapterListener#onDraftShare(com.telmezo.lib.drafts.DraftFile)
    	 */
    	@Override
    	public void onDraftShare(DraftFile draft) {
            // Let user login first if not yet logged in
    		Bundle loginRequestPayload = new Bundle();
    		// The draft travels in the login payload so that onEnsureLoginResult can open
    		// PublishActivity for it once login succeeds.
    		loginRequestPayload.putSerializable("draft", draft);
            ensureLogin(
            		LOGIN_PRE_PUBLISH_DRAFT, 
            		loginRequestPayload,
            		getString(R.string.studio_general_sign_in_publish));
    	}
    	
		/**
		 * @see com.telmezo.android.studio.tracks.adapter.TracksAdapterListener#onUploadCancel(com.telmezo.lib.drafts.DraftUpload)
		 */
		@Override
		public void onUploadCancel(final DraftUpload upload) {
	        // The upload is cancelled only after the user confirms.
	        DialogBuilder.confirmation(
	        		_context,
	        		R.string.studio_dlg_confirm_cancel_upload,
	        		R.string.studio_dlg_msg_confirm_cancel_upload,
	                new DialogBuilder.ConfirmationDialogListener() {
	                    @Override
	                    public void onYes() {
	                    	Managers.getManager(DraftUploadManager.class).cancelUpload(upload);
	                    }
	                }
	        );	
		}

		/**
		 * @see com.telmezo.android.studio.tracks.adapter.TracksAdapterListener#onUploadRetry(com.telmezo.lib.drafts.DraftUpload)
		 */
		@Override
		public void onUploadRetry(DraftUpload upload) {
			// The upload is retried at once, without a confirmation dialog.
			Managers.getManager(DraftUploadManager.class).retryUpload(upload);
		}
		
		/**
		 * @see com.telmezo.android.studio.tracks.adapter.TracksAdapterListener#onEpisodeEdit(com.telmezo.lib.api.resources.Episode)
		 */
		@Override
		public void onEpisodeEdit(Episode episode) {
            // Uses the same extra keys as EditListener, with EPISODE as the resource type, and
            // expects no result back.
            Intent intent = new Intent(getActivity(), EditingActivity.class);
            intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.EPISODE);
            intent.putExtra("spEditingActivityResource", episode);
            startActivity(intent);
		}

		/**
		 * @see com.telmezo.android.studio.tracks.adapter.TracksAdapterListener#onEpisodeDelete(com.telmezo.lib.api.resources.Episode)
		 */
		@Override
		public void onEpisodeDelete(final Episode episode) {
	        DialogBuilder.confirmation(
	        		_context,
	        		R.string.studio_dlg_confirm_delete_episode,
	        		R.string.studio_dlg_msg_confirm_delete_episode,
	                new DialogBuilder.ConfirmationDialogListener() {
	                    @Override
	                    public void onYes() {
	                    	// The episode is deleted by id through EpisodeManager after
	                    	// confirmation.
	                    	Managers.getManager(EpisodeManager.class).deleteEpisode(episode.getEpisodeId());
	                    }
	                }
	        );		
		}

		/**
		 * @see com.telmezo.android.studio.tracks.adapter.TracksAdapterListener#onEpisodeShare(com.telmezo.lib.api.resources.Episode)
		 */
		@Override
		public void onEpisodeShare(Episode episode) {
	    	HttpRouteBuilder route = Managers.getManager(ApiManager.class).getRouteBuilder();
	    	
            // The episode's own site URL is preferred; when it is null, a URL is built from the
            // episode id by the API route builder, with false passed as given.
            String shareUrl = episode.getSiteUrl() != null ? 
            		episode.getSiteUrl() : 
            			route.buildEpisodeSiteUrl(episode.getEpisodeId(), false);
            
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
	        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes the share target from the task when the
	        // task is reset. The chooser is titled with the episode title.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);	        
	        getActivity().startActivity(Intent.createChooser(intent, episode.getTitle()));
		}		
    }
	    
    /**
     * Info edit listener
     */
    private class EditListener implements View.OnClickListener {
    	/**
    	 * A null field opens the editor without naming a field; DESCRIPTION is passed from the
    	 * empty-description click.
    	 */
    	private ShowEditingFragment.Field _field;
    	
    	public EditListener(ShowEditingFragment.Field field) {
    		_field = field;
    	}
    	
        @Override 
        public void onClick(View view) {
        	// Editing applies only to show collections; for any other collection the click does
        	// nothing, even on the placeholder picture.
        	if(!(_collection instanceof TracksCollectionShow))
        		return;
        	
            Show show = ((TracksCollectionShow)_collection).getShow();
        	
            Intent intent = new Intent(getActivity(), EditingActivity.class);
            intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.SHOW);
            intent.putExtra("spEditingActivityResource", show);
            
            if(_field != null)
            	intent.putExtra("spEditingActivityField", _field);
            
            startActivity(intent);
        }
    }

    /**
     * Info delete listener
     */
    private class DeleteListener implements View.OnClickListener {

        @Override 
        public void onClick(View view) {
        	if(!(_collection instanceof TracksCollectionShow))
        		return;
        	
            // The Show is captured at click time, and that show's id is deleted through
            // ShowManager if the user confirms.
            final Show show = ((TracksCollectionShow)_collection).getShow();
        	
            DialogBuilder.confirmation(
                    getActivity(),
                    R.string.studio_dlg_confirm_delete_show,
                    R.string.studio_dlg_msg_confirm_delete_show,
                    new DialogBuilder.ConfirmationDialogListener() {
                        @Override
                        public void onYes() {
                        	Managers.getManager(ShowManager.class).deleteShow(show.getShowId());
                        }
                    }
            );
        }
    }
    
    /**
     * Info share listener
     */
    private class ShareListener implements View.OnClickListener {

        @Override 
        public void onClick(View view) {
        	// Only show collections are shared; the show's site URL is sent as plain text through
        	// a chooser titled with the show title.
        	if(!(_collection instanceof TracksCollectionShow))
        		return;
        	
            // Build share intent
            Show show = ((TracksCollectionShow)_collection).getShow();
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_TEXT, show.getSiteUrl());
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);	        
	        getActivity().startActivity(Intent.createChooser(intent, show.getTitle()));
        }
    }
}
