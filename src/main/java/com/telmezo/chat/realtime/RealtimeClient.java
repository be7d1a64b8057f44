/*
 * Turns Pusher channel events into RxJava Observables and keeps at most one Pusher connection
 * while any channel is in use. Each subscription to observe() connects if needed, creates the
 * channel if absent, raises that channel's subscriber count and binds a listener that forwards
 * events to the emitter. Disposal unbinds, lowers the count, and removes the channel and then the
 * connection once they are unused. Setup and network-state handling run on a scheduler built from
 * a single-thread executor, and teardown runs on a worker of that same scheduler. Connection-state
 * callbacks and reconnect attempts run on the main-thread worker, which retries 2 seconds after a
 * disconnect while the device is online, or when it comes back online.
 */
package com.telmezo.chat.realtime;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NetworkStateChangeEvent;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.rx.DefaultAction;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;

import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RealtimeClient {

    /**
     * Null while no connection was requested; _connectIfNeeded creates it and _disconnectIfNeeded
     * nulls it, and the reconnect logic does nothing while it is null.
     */
    private Pusher _pusher;

    private final Logger _logger = LoggerFactory.getLogger(RealtimeClient.class);

    private final String _pusherAppKey;
    private final String _realtimeUrl;
    /**
     * Channel name to the Pusher Channel it was subscribed with; _disconnectIfNeeded keeps the
     * connection while this map is non-empty.
     */
    private final HashMap _channels;
    /**
     * Channel name to the number of live observers; a channel is only destroyed once its count
     * drops to zero or below.
     */
    private final HashMap _subscribers;

    private final Scheduler _scheduler;
    /**
     * Created from _scheduler, so teardown after dispose goes to the same single-thread executor
     * as subscription setup.
     */
    private final Scheduler.Worker _ioWorker;
    private final Scheduler.Worker _mainThreadWorker;

    /**
     * Last known network state; NONE means offline, which suppresses reconnects after a
     * disconnect.
     */
    private NetworkService.State _networkState;

    public RealtimeClient(String pusherAppKey, String realtimeUrl, EventBus eventBus, NetworkService.State networkState) {

        _pusherAppKey = pusherAppKey;
        _realtimeUrl = realtimeUrl;
        _channels = new HashMap<String, Channel>();
        _subscribers = new HashMap<String, Integer>();
        _scheduler = RxSchedulers.from(Executors.newSingleThreadExecutor());
        _ioWorker = _scheduler.createWorker();
        _mainThreadWorker = RxSchedulers.mainThread().createWorker();

        _networkState = networkState;

        // Observed on _scheduler, so _networkState is written on the executor thread, not the
        // publisher's thread.
        eventBus.queue(EventQueues.NETWORK_STATE_CHANGE)
                .observeOn(_scheduler)
                .subscribe(new HandleNetworkStateChange());
    }

    /**
     * Does nothing if a Pusher instance already exists, so every observer shares one connection;
     * ConnectionState.ALL routes every state change to PusherHandler.
     */
    private void _connectIfNeeded() {

        if(_pusher != null) {
            return;
        }

        _logger.debug("Connect");

        // Setup Pusher for real-time chat, on the realtime host setting when one is set
        PusherOptions options = new PusherOptions().setEncrypted(true);
        if (_realtimeUrl != null) {
            URI uri = URI.create(_realtimeUrl);
            options.setEncrypted("wss".equals(uri.getScheme())).setHost(uri.getHost());
            // URI.getPort() returns -1 when the URL has no port, so the library's default ports
            // are kept.
            if (uri.getPort() != -1) {
                options.setWsPort(uri.getPort()).setWssPort(uri.getPort());
            }
        }
        _pusher = new Pusher(_pusherAppKey, options);

        _pusher.connect(
                new PusherHandler(),
                ConnectionState.ALL
        );
    }

    /**
     * Needs _pusher to be set, so _connectIfNeeded must run first; a second observer of the same
     * name reuses the existing Channel.
     */
    private void _createChannelIfNeeded(String channelName) {

        if(_channels.containsKey(channelName)) {
            return;
        }

        _logger.debug("Create channel: " + channelName);

        _channels.put(channelName, _pusher.subscribe(channelName));
    }

    /**
     * A channel with no count entry, or one still above zero, is left alone; removing the count
     * entry lets the next observer start again at 1.
     */
    private void _destroyChannelIfNeeded(String channelName) {

        if(!_subscribers.containsKey(channelName)
                || (Integer)_subscribers.get(channelName) > 0) {
            return;
        }

        _logger.debug("Destroy channel: " + channelName);

        _pusher.unsubscribe(channelName);
        _channels.remove(channelName);
        _subscribers.remove(channelName);
    }

    /**
     * Keeps the connection while any channel remains; nulling _pusher makes the next observe()
     * build a new instance.
     */
    private void _disconnectIfNeeded() {

        if(_pusher == null) {
            return;
        }

        if(_channels.size() > 0) {
            return;
        }

        if(_pusher != null) {

            _logger.debug("Disconnect");

            _pusher.disconnect();
            _pusher = null;
        }
    }

    /**
     * Runs on the main thread; while offline nothing is scheduled here, and
     * HandleNetworkStateChange schedules the retry when the network returns.
     */
    private void _onConnectionStateChange(final ConnectionStateChange event) {
        _logger.debug("Event changed : " + event.getPreviousState() + " -> " + event.getCurrentState());

        // Schedule the reconnect if disconnected but the device is online
        if(event.getCurrentState() == ConnectionState.DISCONNECTED && _networkState != NetworkService.State.NONE) {
            _scheduleReconnection();
        }
    }

    private class HandleNetworkStateChange extends DefaultConsumer<NetworkStateChangeEvent> {

        @Override
        protected void _accept(NetworkStateChangeEvent event) {

            // Computed before _networkState is overwritten because it compares old and new: NONE
            // to any other state is true, any state to NONE is false, and a change between two
            // non-NONE states is false.
            final boolean comingOnline = _networkState == NetworkService.State.NONE && event.getState() != NetworkService.State.NONE;

            // Sync the local state
            _networkState = event.getState();

            // If we're coming back online (after an offline period), schedule a
            // reconnection attempt
            if(comingOnline) {
                _scheduleReconnection();
            }
        }
    }

    /**
     * Moves state changes onto the main-thread worker; errors are only logged and do not trigger a
     * reconnect.
     */
    private class PusherHandler implements ConnectionEventListener {

        @Override
        public void onConnectionStateChange(final ConnectionStateChange change) {

            _mainThreadWorker.schedule(new DefaultRunnable() {

                protected void _run() {

                    _onConnectionStateChange(change);
                }
            });
        }

        @Override
        public void onError(String message, String code, Exception e) {

            _logger.warn("onError code: " + code + ", message: " + message + ", exception: " + (e != null ? e.getMessage() : null));
        }
    }

    public static class PusherListener implements SubscriptionEventListener {

        private ObservableEmitter _subscriber;

        @Override
        public void onEvent(String channel, String event, String data) {

            // Read into a local so the null check and onNext use the same emitter even if
            // setSubscriber(null) runs concurrently.
            ObservableEmitter s = _subscriber;
            if(s == null) {
                return;
            }

            s.onNext(new Event(channel, event, data));
        }

        public void setSubscriber(ObservableEmitter subscriber) {
            _subscriber = subscriber;
        }
    }

    /**
     * Immutable event record; only the payload is exposed through a getter.
     */
    public static class Event {

        private final String _channel;
        private final String _name;
        private final String _data;

        public Event(String channel, String name, String data) {
            _channel = channel;
            _name = name;
            _data = data;
        }

        public String getData() {
            return _data;
        }
    }

    /**
     * Without a Pusher instance there is nothing to reconnect. Each call queues its own task 2000
     * ms ahead (2 * 1000), so repeated calls can queue several tasks.
     */
    private void _scheduleReconnection() {

        if(_pusher == null) {
            return;
        }

        final long initialDelay = 2 * 1000;
        _logger.debug("Reconnecting in " + initialDelay + "ms");
        _mainThreadWorker.schedule(new ReconnectTask(), initialDelay, TimeUnit.MILLISECONDS);
    }

    private class ReconnectTask extends DefaultRunnable {

        /**
         * Re-checks at run time because within the 2-second delay the client may have been
         * disconnected and nulled, or may have reconnected; connect() is only called if the state
         * is still DISCONNECTED.
         */
        protected void _run() {

            if (_pusher == null) {
                return;
            }

            if(_pusher.getConnection().getState() == ConnectionState.DISCONNECTED) {

                _logger.debug("Reconnecting");
                _pusher.connect();
            }
        }
    }

    protected void _bindToChannel(String channelName, String eventName, PusherListener listener) {

        // Does nothing if the channel is absent; observe() creates it just before binding.
        if(!_channels.containsKey(channelName)) {
            return;
        }

        Channel channel = (Channel)_channels.get(channelName);
        channel.bind(eventName, listener);
    }

    protected void _decrementSubscribers(String channelName) {

        // Only existing entries are lowered, with no lower bound.
        if(_subscribers.containsKey(channelName)) {
            _subscribers.put(channelName, (int)_subscribers.get(channelName) - 1);
        }
    }

    protected void _incrementSubscribers(String channelName) {

        // The first observer of a name starts at 1; later ones add 1.
        _subscribers.put(channelName,  !_subscribers.containsKey(channelName) ? 1 : (int)_subscribers.get(channelName) + 1);
    }

    protected void _unbindFromChannel(String channelName, String eventName, PusherListener listener) {

        // Does nothing if the channel was already destroyed.
        if(!_channels.containsKey(channelName)) {
            return;
        }

        Channel channel = (Channel)_channels.get(channelName);
        channel.unbind(eventName, listener);
    }

    /**
     * Nothing happens until subscription; the listener is created once per observe() call, so
     * every subscription to the returned Observable shares it and the last subscriber's emitter
     * receives events.
     */
    public Observable observe(final String channelName, final String eventName) {

        _logger.debug("Subscribe to: " + channelName + "." + eventName);

        final PusherListener listener = new PusherListener();

        // Create the observable that binds the pusher listener
        // on a worker thread, freeing the main thread
        return Observable.create(new ObservableOnSubscribe() {

            @Override
            public void subscribe(ObservableEmitter subscriber){
                // The emitter is set before binding so that events arriving right after the bind
                // are not dropped.
                listener.setSubscriber(subscriber);

                // Create the channel on Pusher (if not existing yet)
                _connectIfNeeded();
                // The count is raised after the channel exists and before binding, so a dispose
                // racing on the same executor sees a positive count.
                _createChannelIfNeeded(channelName);
                _incrementSubscribers(channelName);

                // Bind the listener to the event
                _bindToChannel(channelName, eventName, listener);
            }
        })
        .subscribeOn(_scheduler)
        .doOnDispose(new DefaultAction() {

            // Teardown is handed to _ioWorker instead of running on whatever thread disposes.
            @Override
            protected void _run() {

                // Unbind the listener and destroy the channel inside an IO thread
                _ioWorker.schedule(new DefaultRunnable() {

                    protected void _run() {

                        // Clearing the emitter first drops any events that arrive before the
                        // unbind takes effect.
                        listener.setSubscriber(null);
                        _unbindFromChannel(channelName, eventName, listener);
                        // Order matters: the count must drop before _destroyChannelIfNeeded checks
                        // it, and the channel must leave _channels before _disconnectIfNeeded
                        // checks for an empty map.
                        _decrementSubscribers(channelName);
                        _destroyChannelIfNeeded(channelName);
                        _disconnectIfNeeded();
                    }
                });
            }
        });
    }
}
