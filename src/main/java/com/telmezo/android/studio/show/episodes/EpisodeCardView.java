/*
 * Wraps an EpisodeBaseView that it finds by id after inflation and forwards the episode and
 * listener to it. The episode is also kept here and pushed again on attach, so a setEpisode call
 * made before inflation finished still reaches the inner view.
 */
package com.telmezo.android.studio.show.episodes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.telmezo.android.studio.R;
import com.telmezo.data.models.Episode;

public class EpisodeCardView extends CardView implements EpisodeView
{
    EpisodeBaseView _view;
    private Episode _episode;
    
    public EpisodeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private void _updateView(Episode episode)
    {
        if (_view != null) {
            _view.setEpisode(episode);
        }
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        if (_episode != null) {
            _updateView(_episode);
        }
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        
        // The inner view is looked up only here; before this, setEpisode just stores the episode
        // and setListener does nothing, because no listener is kept here.
        _view = (EpisodeBaseView) findViewById(R.id.episode_view_item);
    }
    
    public void setEpisode(Episode episode)
    {
        _episode = episode;
        _updateView(episode);
    }
    
    public void setListener(EpisodeViewListener listener) 
    {
        if (_view != null) {
            _view.setListener(listener);
        }
    }
}
