package com.telmezo.lib.tube;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telmezo.data.http.HttpHost;
import com.telmezo.lib.audio.console.AudioEncoding;
import com.telmezo.lib.icecast.IcecastRecordingResponseFailure;
import com.telmezo.lib.net.IPacket;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.util.SafeCollection;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives one recording session over successive TubeClientConnection instances and reconnects with
 * backoff after network errors. State changes happen under _lock, while listener callbacks run
 * after the lock is released.
 */
public class TubeClientSession {
    public enum State {
        STARTING,
        STARTED,
        ERROR,
        PAUSED,
        STOPPING,
        STOPPED
    };
    
    private RecordingConfig _config;
    private final AudioEncoding _audioEncoding;
    private final HttpHost _tubeHost;
    private Context _context;
    private int _connectTimeout;
    private int _writeTimeout;
    private Timer _timer;
    private TimerTask _timerTask;
    private TubeClientConnection _connection;
    private SafeCollection _listeners;
    private State _state;
    private Object _lock;
    private long _retryDelay;
    
    /**
     * Constructor.
     * 
     * @param context
     * @param config
     * @param audioEncoding
     * @param tubeHost
     * @param timer
     * @param connectTimeout
     * @param writeTimeout
     */
    public TubeClientSession(Context context, RecordingConfig config, AudioEncoding audioEncoding, HttpHost tubeHost, Timer timer, int connectTimeout, int writeTimeout) {
        _context = context;
        _config = config;
        _audioEncoding = audioEncoding;
        _tubeHost = tubeHost;
        _connectTimeout = connectTimeout;
        _writeTimeout = writeTimeout;
        _connection = null;
        _listeners = new SafeCollection();
        _state = State.STOPPED;
        _lock = new Object();
        _timer = timer;
        _retryDelay = 1000; /* initial delay */
    }
    
    private void _clearTimeout() {
        synchronized (_lock) {
            if (_timerTask != null) {
                _timerTask.cancel();
                _timerTask = null;
            }
        }
    }
    
    private Logger _getLog() {
        return LoggerFactory.getLogger(TubeClientSession.class);
    }
    
    /**
     * Returns the current delay and doubles the next one, capped at 16000 ms. Successive calls
     * give 1000, 2000, 4000, 8000, 16000, 16000. Only a successful connection start resets it to
     * 1000.
     */
    private long _getReconnectionDelay() {
        long delay = _retryDelay;
        
        _retryDelay = Math.min(16000, (2 * delay)); /* maximum 16 seconds */
        
        return delay;
    }
    
    /**
     * Add a listener to the session.
     * 
     * @param listener
     */
    public void addListener(TubeClientSessionListener listener) {
        _listeners.add(listener);
    }
    
    /**
     * Add a packet to be transferred.
     * 
     * @param packet
     */
    public void addPacket(IPacket packet) {
        // Packets are dropped while STARTING, PAUSED or stopped. Only a live, started connection
        // receives them.
        synchronized (_lock) {
            if (_state == State.STARTED)
                _connection.addPacket(packet);
        }   
    }
    
    /**
     * Get the tube generated episode id.
     * 
     * @return
     */
    public Integer getEpisodeId() {
        synchronized (_lock) {
            // Null between reconnection attempts, because onStop discards the connection.
            return (_connection != null ? _connection.getEpisodeId() : null);
        }    
    }
    
    /**
     * Remove a listener from the session.
     * 
     * @param listener
     */
    public void removeListener(TubeClientSessionListener listener) {
        _listeners.remove(listener);
    }
    
    /**
     * Start the session.
     */
    public void start() {
        synchronized (_lock) {
            // Only a fully stopped session can start. After an error the state stays ERROR, so
            // start() does nothing.
            if (_state != State.STOPPED)
                return;
            
            _getLog().info("Starting tube session");
            
            /* Start connection process */
            _state = State.STARTING;
            // The first attempt runs on the calling thread while still holding _lock. Later
            // retries run on the shared timer.
            new ConnectionTask().run();
        }
    }

    /**
     * Stop.
     */
    public void stop() {
        boolean shouldNotifyStopEvent = false;
        synchronized (_lock) {
            // A session in ERROR is not stopped here and gets no onSessionStop.
            if (_state == State.ERROR || _state == State.STOPPING || _state == State.STOPPED)
                return;
            
            _getLog().info("Stopping tube session");
            
            /* Clear the timeout (if any) */
            _clearTimeout();

            _state = State.STOPPING;
            // With a live connection, STOPPED and onSessionStop come later from
            // ConnectionListener.onStop.
            if (_connection != null) {
                /* Call the connection disconnect and wait for the safe-stop state */
                _connection.disconnect();
            } else {
                /* Since the connection is already null, we can safely set the state to STOPPED */
                _state = State.STOPPED;
                shouldNotifyStopEvent = true;
            }
        }
        
        // Listeners are notified outside the lock, so a callback can call back into the session.
        if (shouldNotifyStopEvent) {
            _getLog().info("Tube session stopped");
            
            for (TubeClientSessionListener listener : (Iterable<TubeClientSessionListener>) _listeners) {
                listener.onSessionStop();
            }
        }
    }
    
    /*-- Nested class --*/
    
    /**
     * Connection task.
     */
    private class ConnectionTask extends TimerTask {
        @Override
        public void run() {
            _getLog().debug("Connection task started");
            
            boolean isNetworkAvailable = true;
            
            /*
             * Check if the network connection is available (skipped for the test package).
             */
            if (!_context.getPackageName().equals("com.telmezo.lib.test")) {
                ConnectivityManager cm = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                
                isNetworkAvailable = (info != null && info.isConnected());
            }

            synchronized (_lock) {
                /* The session may have been stopped while this task was running */
                if (_state != State.STARTING && _state != State.PAUSED)
                    return;
                
                // When run from the timer, this drops the reference to this very task. Cancelling
                // a task that is already running does not interrupt it.
                _clearTimeout();
                
                /* Create and start connection only if the network is available */
                if (isNetworkAvailable) {
                    /* Start a new connection */
                    _connection = new TubeClientConnection(_config, _audioEncoding, _tubeHost, _connectTimeout, _writeTimeout);
                    // The listener is removed again in onStop, so a discarded connection cannot
                    // keep reporting to this session.
                    _connection.addListener(new ConnectionListener());
                    _connection.connect();
                } 
                
                /* Otherwise retry after some time */
                else {
                    long delay = _getReconnectionDelay();
                    
                    _getLog().info("Network connection not available. Scheduling a new connection retry in " + delay + "ms");
                    
                    _timerTask = new ConnectionTask();
                    _timer.schedule(_timerTask, delay);
                }
            }
        }
    }    
    
    /**
     * Connection listener.
     */
    private class ConnectionListener implements TubeClientConnectionListener {
        /**
         * {@inheritDoc}.
         * 
         * @see com.telmezo.lib.tube.TubeClientConnectionListener#onError(IcecastRecordingResponseFailure.Reason)
         */
        @Override
        public void onError(IcecastRecordingResponseFailure.Reason failure) {
            _getLog().debug("Connection error (non-200 http response)");
            
            // ERROR is final. onStop will neither retry nor mark the session STOPPED afterwards.
            synchronized (_lock) {
                _state = State.ERROR;
            }
            
            /* Notify the error to the listeners */
            for (TubeClientSessionListener listener : (Iterable<TubeClientSessionListener>) _listeners) {
                listener.onSessionError(failure);
            }
        }

        /**
         * {@inheritDoc}.
         * 
         * @see com.telmezo.lib.tube.TubeClientConnectionListener#onStart()
         */
        @Override
        public void onStart() {
            _getLog().debug("Connection started successfully");
            
            /* Reset the retry delay */
            _retryDelay = 1000;
            
            boolean restart = false;
            
            synchronized (_lock) {
                /* A stop is in progress; let onStop complete it */
                if (_state == State.STOPPING)
                    return;
                
                // A PAUSED session that reconnects counts as a resume, not a fresh start.
                if (_state == State.PAUSED)
                    restart = true;
                
                /* Set the session state to started */
                _state = State.STARTED;
            }
            
            /* Notify listeners */
            for (TubeClientSessionListener listener : (Iterable<TubeClientSessionListener>) _listeners) {
                if (restart)
                    listener.onSessionResume();
                else
                    listener.onSessionStart();
            }
        }

        /**
         * {@inheritDoc}.
         * 
         * @see com.telmezo.lib.tube.TubeClientConnectionListener#onStop(DisconnectReason)
         */
        @Override
        public void onStop(DisconnectReason disconnectReason) {
            _getLog().debug("Connection stopped. Reason: " + disconnectReason);
            
            // Only NETWORK_ERROR while STARTING, STARTED or PAUSED is retried. Any other reason or
            // state ends the session, except ERROR, which is kept.
            boolean retry = false;
            boolean wasStarted = false;
            
            synchronized (_lock) {
                /* Dereference the old connection */
                _connection.removeListener(this);
                _connection = null;
                
                /* 
                 * Check if we should retry the connection 
                 */
                
                /* If we're starting and we got a network error, we should retry */
                if (disconnectReason == DisconnectReason.NETWORK_ERROR && _state == State.STARTING) {
                    retry = true;
                }
                
                /* If we stopped due to an error in the network connection, we should just continue the process */
                else if (disconnectReason == DisconnectReason.NETWORK_ERROR && (_state == State.STARTED || _state == State.PAUSED)) {
                    /* If the state was previously started, we should notify a session pause event */
                    if (_state == State.STARTED) {
                        // A failure during an already paused retry does not fire onSessionPause
                        // again.
                        wasStarted = true;
                    }
                    
                    _state = State.PAUSED;
                    retry = true;
                }
                
                // Every retry uses the same backoff, so a dropping network waits up to 16 seconds
                // between attempts.
                if (retry) {
                    long delay = _getReconnectionDelay();
                    
                    _getLog().info("Scheduling a new connection retry in " + delay + "ms");
                    
                    _timerTask = new ConnectionTask();
                    _timer.schedule(_timerTask, delay);
                }
                
                /* Otherwise, we can close the session */
                else if (_state != State.ERROR) {
                    _state = State.STOPPED;
                }
            }
            
            /* Notify the session stop */
            if (_state == State.STOPPED) {
                for (TubeClientSessionListener listener : (Iterable<TubeClientSessionListener>) _listeners) {
                    listener.onSessionStop();
                }
            } 
            
            /* ... or the session pause */
            else if (_state == State.PAUSED && wasStarted) { /* and the network has been dropped */
                for (TubeClientSessionListener listener : (Iterable<TubeClientSessionListener>) _listeners) {
                    listener.onSessionPause();
                }
            }
        }
    }
}
