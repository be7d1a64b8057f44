/*
 * Runs episode deletion and editing through the repository, with requests on the io scheduler and
 * results on the main thread. Each stage is reported as a state-change event on the bus: an
 * in-progress event before the request, then a success or failure event. Deletion also flags the
 * episode's "deleting_state" metadata for the request's duration, so code holding the same Episode
 * object can read the state directly.
 */
package com.telmezo.data.managers;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.edit.Editor;
import com.telmezo.data.edit.EpisodeChanges;
import com.telmezo.data.events.DeleteEpisodeStateChangeEvent;
import com.telmezo.data.events.EditEpisodeStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Episode;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpisodeManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EpisodeManager.class);

    // Dependencies
    private final EventBus _bus;
    private final EpisodeRepository _repository;


    public EpisodeManager(
            EventBus bus,
            EpisodeRepository repository) {
        _bus = bus;
        _repository = repository;
    }

    /**
     * The flag is set before the deleting event is published so listeners reading the episode see
     * it as deleting; both outcomes clear it before publishing their own event.
     */
    public void delete(final Episode episode) {
        // Update metadata state and propagate it
        episode.setMetadata(
                "deleting_state",
                true);

        _bus.publish(EventQueues.DELETE_EPISODE_STATE_CHANGE,
                DeleteEpisodeStateChangeEvent.deleting(episode));


        // Call API to delete the episode
        _repository.deleteEpisode(episode.getEpisodeId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<Object>() {

                    // Success is taken from completion rather than from an emitted value.
                    @Override
                    protected void _onCompleted() {
                        // Update metadata state and propagate it
                        episode.setMetadata(
                                "deleting_state",
                                false);

                        _bus.publish(EventQueues.DELETE_EPISODE_STATE_CHANGE,
                                DeleteEpisodeStateChangeEvent.deleteSuccess(episode));
                }

                    @Override
                    protected void _onError(Throwable e) {
                        LOGGER.error("Error while deleting episode: " + e.getMessage(), e);
                        // Update metadata state and propagate it
                        episode.setMetadata("deleting_state",
                                false);

                        _bus.publish(EventQueues.DELETE_EPISODE_STATE_CHANGE,
                                DeleteEpisodeStateChangeEvent.deleteFailure(episode, e));
                    }
                });
    }

    /**
     * The editor fills an EpisodeChanges first, so nothing is published or sent if editing throws;
     * only the collected change set goes to the repository.
     */
    public void edit(final Episode episode, Editor editor) {
        EpisodeChanges changes = new EpisodeChanges();
        editor.edit(changes);

        // Publish the editing event
        _bus.publish(EventQueues.EDIT_EPISODE_STATE_CHANGE, EditEpisodeStateChangeEvent.editing(episode));

        // Call API to edit the episode
        _repository.editEpisode(episode.getEpisodeId(), changes.getChanges(), null)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<Episode>() {

                    // The success event carries the episode returned by the repository, while the
                    // failure event below carries the caller's original instance.
                    @Override
                    protected void _onNext(Episode edited) {
                        // Post the event on the bus
                        _bus.publish(EventQueues.EDIT_EPISODE_STATE_CHANGE, EditEpisodeStateChangeEvent.editSuccess(edited));
                    }

                    @Override
                    protected void _onError(Throwable e) {
                        LOGGER.error("Error while editing episode: " + e.getMessage(), e);
                        _bus.publish(EventQueues.EDIT_EPISODE_STATE_CHANGE, EditEpisodeStateChangeEvent.editFailure(episode, e));
                    }
                });
    }

}
