/*
 * Runs show creation, deletion and editing through the repository. Each operation publishes an
 * in-progress event on its own bus queue, sends the request on the io scheduler and then, on the
 * main thread, publishes a success or failure event on the same queue. Failures are also logged.
 * The manager keeps no state of its own, so concurrent operations on the same show each produce
 * their own event sequence.
 */
package com.telmezo.data.managers;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.edit.Editor;
import com.telmezo.data.edit.ShowChanges;
import com.telmezo.data.events.CreateShowStateChangeEvent;
import com.telmezo.data.events.DeleteShowStateChangeEvent;
import com.telmezo.data.events.EditShowStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Show;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShowManager.class);

    // Dependencies
    private final EventBus _bus;
    private final ShowRepository _repository;

    public ShowManager(
            EventBus bus,
            ShowRepository repository) {
        _bus = bus;
        _repository = repository;
    }

    /**
     * Changes are collected before the creating event is sent; if the editor throws, nothing is
     * published or requested.
     */
    public void create(Editor editor) {
        ShowChanges changes = new ShowChanges();
        editor.edit(changes);

        // Publish the creating event
        _bus.publish(EventQueues.CREATE_SHOW_STATE_CHANGE, CreateShowStateChangeEvent.creating());

        // Call API to create the show
        _repository.create(changes.getChanges())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<Show>() {
                    // The creating event has no show yet; the success event carries the show
                    // returned by the repository, and the failure event carries only the error.
                    @Override
                    protected void _onNext(Show show) {
                        // Propagate bus event
                        _bus.publish(
                                EventQueues.CREATE_SHOW_STATE_CHANGE,
                                CreateShowStateChangeEvent.createSuccess(show));
                    }

                    @Override
                    protected void _onError(Throwable e) {
                        LOGGER.error("Error while creating show: " + e.getMessage(), e);
                        // Propagate bus event
                        _bus.publish(
                                EventQueues.CREATE_SHOW_STATE_CHANGE,
                                CreateShowStateChangeEvent.createFailure(e));
                    }
                });
    }

    /**
     * Unlike episode deletion, no metadata flag is set on the show; its state is conveyed only
     * through the events.
     */
    public void delete(final Show show) {
        // Publish the deleting event
        _bus.publish(EventQueues.DELETE_SHOW_STATE_CHANGE, DeleteShowStateChangeEvent.deleting(show));

        // Call API to delete the show
        _repository.delete(show.getShowId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<Object>() {
                    // Success is taken from completion, not from an emitted value.
                    @Override
                    protected void _onCompleted() {
                        // Post the event on the bus
                        _bus.publish(EventQueues.DELETE_SHOW_STATE_CHANGE, DeleteShowStateChangeEvent.deleteSuccess(show));
                    }

                    @Override
                    protected void _onError(Throwable e) {
                        LOGGER.error("Error while editing show: " + e.getMessage(), e);
                        // Post the event on the bus
                        _bus.publish(EventQueues.DELETE_SHOW_STATE_CHANGE, DeleteShowStateChangeEvent.deleteFailure(show, e));
                    }
                });
    }

    /**
     * Edits by show id with the collected change set; on success listeners get the edited show
     * returned by the repository, on failure the original instance with the error.
     */
    public void edit(final Show show, Editor editor) {
        ShowChanges changes = new ShowChanges();
        editor.edit(changes);

        // Publish the editing event
        _bus.publish(EventQueues.EDIT_SHOW_STATE_CHANGE, EditShowStateChangeEvent.editing(show));

        // Call API to edit the show
        _repository.edit(show.getShowId(), changes.getChanges())
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<Show>() {
                @Override
                protected void _onNext(Show edited) {
                    // Post the event on the bus
                    _bus.publish(EventQueues.EDIT_SHOW_STATE_CHANGE, EditShowStateChangeEvent.editSuccess(edited));
                }

                @Override
                protected void _onError(Throwable e) {
                    LOGGER.error("Error while editing show: " + e.getMessage(), e);
                    // Post the event on the bus
                    _bus.publish(EventQueues.EDIT_SHOW_STATE_CHANGE, EditShowStateChangeEvent.editFailure(show, e));
                }
            });


    }

}
