/*
 * Binds episodes from the ItemAdapter list into view holders inflated from the constructor's
 * layout, and sets itself as each view's listener so edit, delete and share clicks reach the
 * AdapterListener. onCreate injects the event bus; onViewCreated, which needs that bus, subscribes
 * on the main thread to edit and delete state events. A successful edit passes the episode to
 * update and a successful delete passes it to remove. onDestroyView disposes both subscriptions
 * together.
 */
package com.telmezo.android.studio.show.episodes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.ItemAdapter;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.DeleteEpisodeStateChangeEvent;
import com.telmezo.data.events.DeleteState;
import com.telmezo.data.events.EditEpisodeStateChangeEvent;
import com.telmezo.data.events.EditState;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class EpisodesAdapter extends ItemAdapter<EpisodeViewHolder> implements EpisodeView.EpisodeViewListener
{
    /**
     * Combines the per-episode callbacks with RxAdapter's adapter callbacks so one host object can
     * receive both.
     */
    public interface AdapterListener extends EpisodeView.EpisodeViewListener, RxAdapter.AdapterListener {}
    
    @Inject
    EventBus _bus;
        
    private Disposable _subscription;
    private AdapterListener _listener;
    
    /**
     * Layout resource inflated for every item view.
     */
    private final int _itemLayout;
    
    public EpisodesAdapter(int itemLayout) {
        _itemLayout = itemLayout;
    }
    
    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position)
    {
        // The item is cast to Episode, and this adapter is set as the listener again on every
        // bind.
        holder.view.setEpisode((Episode) get(position));
        holder.view.setListener(this);
    }
    
    @Override
    public void onCreate(BaseActivity activity)
    {
        super.onCreate(activity);
        // _bus is injected here; onViewCreated dereferences it, so onCreate must run first.
        Application.injector().inject(this);
    }
    
    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false: the parent only supplies layout params, and the holder's view is
        // added to the list later.
        View v = LayoutInflater.from(parent.getContext()).inflate(_itemLayout, parent, false);
        return new EpisodeViewHolder(v);
    }
    
    @Override 
    public void onDestroyView(BaseActivity activity)
    {   
        // The null check covers a destroy with no prior onViewCreated and a repeated call.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }
        
        super.onDestroyView(activity);
    }
    
    @Override
    public void onEpisodeDelete(Episode episode)
    {
        // Each click callback is forwarded only when an adapter listener is set; otherwise it is
        // dropped.
        if (_listener != null) {
            _listener.onEpisodeDelete(episode);
        }
    }
    
    @Override
    public void onEpisodeEdit(Episode episode)
    {
        if (_listener != null) {
            _listener.onEpisodeEdit(episode);
        }
    }
    
    public void onEpisodeShare(Episode episode)
    {
        if (_listener != null) {
            _listener.onEpisodeShare(episode);
        }
    }
    
    @Override
    public void onViewCreated(BaseActivity activity, Bundle savedInstanceState)
    {
        super.onViewCreated(activity, savedInstanceState);
        
        // Subscribe events
        Disposable[] subscriptions = new Disposable[] {
                
            // Edit episode
            _bus.queue(EventQueues.EDIT_EPISODE_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleEditEpisodeEvent()),
            
            // Delete episode
            _bus.queue(EventQueues.DELETE_EPISODE_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDeleteEpisodeEvent()),
        };
        
        // One CompositeDisposable holds both subscriptions so onDestroyView can dispose them in a
        // single call.
        _subscription = new CompositeDisposable(subscriptions);
    }
    
    public void setAdapterListener(AdapterListener listener)
    {
        _listener = listener;
    }
    
    private class HandleEditEpisodeEvent extends DefaultConsumer<EditEpisodeStateChangeEvent>
    {
        @Override
        protected void _accept(EditEpisodeStateChangeEvent event)
        {   
            // Only EDIT_SUCCESS is handled; the edited episode from the event is passed to update.
            if (event.getState() == EditState.EDIT_SUCCESS) {
                update(event.getEpisode());
            }
        }
    }
    
    private class HandleDeleteEpisodeEvent extends DefaultConsumer<DeleteEpisodeStateChangeEvent>
    {
        @Override
        protected void _accept(DeleteEpisodeStateChangeEvent event)
        {   
            // Only DELETE_SUCCESS is handled; the deleted episode from the event is passed to
            // remove.
            if (event.getState() == DeleteState.DELETE_SUCCESS) {
                remove(event.getEpisode());
            }
        }
    }
}
