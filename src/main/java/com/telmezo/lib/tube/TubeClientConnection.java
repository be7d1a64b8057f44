/*
 * Streams a recording to a remote server over a Netty channel and reports progress to registered
 * listeners. connect opens the socket. On success, a recording request built from the
 * RecordingConfig is written. A success response then switches the state to PUSHING and writes the
 * chunked stream, which addPacket feeds from then on. Cancellation, connect failure, a failure
 * response and channel close move _state back toward DISCONNECTED and call the listeners' onStop
 * or onError. The Netty bootstrap is static and shared by every instance.
 */
package com.telmezo.lib.tube;

import com.telmezo.data.http.HttpHost;
import com.telmezo.lib.audio.console.AudioEncoding;
import com.telmezo.lib.icecast.IcecastRecordingClientNotificationHandler;
import com.telmezo.lib.icecast.IcecastRecordingClientNotificationListener;
import com.telmezo.lib.icecast.IcecastRecordingClientPipelineFactory;
import com.telmezo.lib.icecast.IcecastRecordingRequest;
import com.telmezo.lib.icecast.IcecastRecordingResponse;
import com.telmezo.lib.icecast.IcecastRecordingResponseFailure;
import com.telmezo.lib.icecast.IcecastRecordingResponseSuccess;
import com.telmezo.lib.net.IPacket;
import com.telmezo.lib.net.PacketChunkedStream;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.util.SafeCollection;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TubeClientConnection implements IcecastRecordingClientNotificationListener {

    /**
     * State of the connection
     */
    public enum State {
        CONNECTING,
        CONNECTED,
        /**
         * This is the only state in which addPacket accepts packets.
         */
        PUSHING,
        /**
         * Set before a client-initiated close so that onClientDisconnected reports
         * CLIENT_DISCONNECTED instead of NETWORK_ERROR.
         */
        DISCONNECTING,
        DISCONNECTED
    }

    /**
     * Constructor.
     * 
     * @param recordingConfig
     * @param encodingType
     * @param tubeHost
     * @param connectTimeoutMillis
     * @param maxChunkSize
     */
    public TubeClientConnection(RecordingConfig recordingConfig, AudioEncoding encodingType, HttpHost tubeHost, int connectTimeoutMillis, int maxChunkSize) {
        _tubeHost = tubeHost;
		_recordingConfig = recordingConfig;
        _channel = null;
        _listeners = new SafeCollection();
        // Throws for any encoding other than MP3 or AMR, so an unsupported encoding fails at
        // construction.
        _chunkedStream = _createChunkedStream(encodingType);
        _state = State.DISCONNECTED;
        _audioEncoding = encodingType;

        // _initBootstrap returns at once if the static bootstrap already exists. The timeout and
        // chunk size of the first instance built therefore apply to every later one.
        _initBootstrap(connectTimeoutMillis, maxChunkSize);
    }

    /**
     * On connect abort
     * 
     * @param channel
     */
    private void _onConnectCancel(Channel channel) {
        // Reached when disconnect cancels a pending connect. Listeners receive
        // CLIENT_DISCONNECTED.
        _state = State.DISCONNECTED;
        _channel = null;
        _connectFuture = null;

        // Close channel
        channel.close();

        _getLog().info("Connection aborted");

        // Propagate the event
        for (TubeClientConnectionListener listener : _listeners) {
        	listener.onStop(TubeClientConnectionListener.DisconnectReason.CLIENT_DISCONNECTED);
        }
    }

    /**
     * Unregister channel listeners
     * 
     * @param channel
     */
    private void _unregisterChannelListeners(Channel channel) {
        ChannelPipeline pipeline = channel.getPipeline();
        // With no pipeline there is no notification handler to detach.
        if (pipeline == null) {
            return;
        }

        // Only a handler named notification of the expected type is detached from this object.
        // Anything else is left alone.
        ChannelHandler handler = pipeline.get("notification");
        if (handler instanceof IcecastRecordingClientNotificationHandler) {
            ((IcecastRecordingClientNotificationHandler)handler).removeListener(this);
        }
    }

    /**
     * Connect to end-point.
     * 
     * @param remoteAddress
     * @return
     * 		Channel future
     */
    protected ChannelFuture _connect(SocketAddress remoteAddress) {
    	// Returns the pending future that connect attaches its completion listener to.
    	return bootstrap.connect(remoteAddress);
    }
    
    /**
     * Create a stream to upload chunks from.
     * 
     * @param encodingType
     * @return
     * 		Packet chunked stream
     */
    protected PacketChunkedStream _createChunkedStream(AudioEncoding encodingType) {
        switch (encodingType) {
            case MP3:
                return new Mp3PacketChunkedStream(102400, 1024 * 1024);
            case AMR:
                return new AmrPacketChunkedStream(102400, 1024 * 1024);
            default:
                throw new RuntimeException("Unsupported audio encoding type: " + encodingType);
        }
    }

    /**
     * Get log.
     * 
     * @return
     * 		Log
     */
    protected Logger _getLog() {
        return LoggerFactory.getLogger(TubeClientConnection.class);
    }

    /**
     * Initialize NETTY client bootstrap.
     * 
     * @param connectTimeoutMillis
     * @param maxChunkSize
     */
    protected void _initBootstrap(int connectTimeoutMillis, int maxChunkSize) {
        if (bootstrap != null) {
            return;
        }

        // Create bootstrap
        NioClientSocketChannelFactory factory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
        bootstrap = new ClientBootstrap(factory);
        bootstrap.setPipelineFactory(new IcecastRecordingClientPipelineFactory(maxChunkSize));
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);
        // The connect timeout limits how long the future can stay pending before it completes
        // unsuccessfully and leads to _onConnectFailure.
        bootstrap.setOption("connectTimeoutMillis", connectTimeoutMillis);
    }

    /**
     * On connect failure.
     * 
     * @param channel
     */
    protected void _onConnectFailure(Channel channel) {
        // Unlike a cancel, a failure reports NETWORK_ERROR to listeners.
        _state = State.DISCONNECTED;
        _channel = null;
        _connectFuture = null;

        // Close channel
        channel.close();

        _getLog().info("Could not connect to remote server");

        // Propagate the event
        for (TubeClientConnectionListener listener : _listeners) {
        	listener.onStop(TubeClientConnectionListener.DisconnectReason.NETWORK_ERROR);
        }
    }

    /**
     * Handle a connection success.
     * 
     * @param channel
     */
    protected void _onConnectSuccess(Channel channel) {
        // CONNECTED is not yet PUSHING, so addPacket keeps dropping packets until a success
        // response arrives.
        _state = State.CONNECTED;
        _channel = channel;
        _connectFuture = null;
        
        // Build recording request
        IcecastRecordingRequest recordingRequest = new IcecastRecordingRequest(this._recordingConfig, _audioEncoding);

        // Send recording request to tube server
        _getLog().info("Connected. Sending recording request: " + recordingRequest);

        // Register channel listeners
        _registerChannelListeners(channel);
        // Listeners are registered before this write so the server's reply cannot arrive before
        // this object is listening for it.
        channel.write(recordingRequest);
    }

    /**
     * Handle a failure response.
     * 
     * @param response
     */
    protected void _onResponseFailure(IcecastRecordingResponseFailure response) {
    	_getLog().info("Received failure response. Reason: " + response.getReason());
    	
        // Propagate the error
        for (TubeClientConnectionListener listener : _listeners) {    	
            // Listeners receive onError first. Setting DISCONNECTING before the close makes the
            // later onClientDisconnected report CLIENT_DISCONNECTED.
            listener.onError(response.getReason());
        }

        // Disconnect from server
        _state = State.DISCONNECTING;
        _channel.close();
    }

    /**
     * Handle a success response.
     * 
     * @param response
     */
    protected void _onResponseSuccess(IcecastRecordingResponseSuccess response) {
    	_getLog().info("Received successful response. Time left: " + response.getTimeLeft() + ", chat channel: " + response.getChatChannel());
    	
    	// Start pushing chunks to server
        _state = State.PUSHING;
        _successResponse = response;
        for (TubeClientConnectionListener listener : _listeners) {
            listener.onStart();
        }
        // The stream object is written once. Packets that addPacket adds afterwards go into this
        // same stream.
        _channel.write(_chunkedStream);
    }

    /**
     * Register channel listeners.
     * 
     * @param channel
     */
    protected void _registerChannelListeners(Channel channel) {
        ChannelPipeline pipeline = channel.getPipeline();

        // Register only the notification handler
        ChannelHandler handler = pipeline.get("notification");
        if (handler instanceof IcecastRecordingClientNotificationHandler) {
            ((IcecastRecordingClientNotificationHandler)handler).addListener(this);
        }
    }

    /**
     * Add a listener.
     * 
     * @param listener
     */
    public void addListener(TubeClientConnectionListener listener) {
        _listeners.add(listener);
    }

    /**
     * Add a packet.
     * 
     * @param packet
     */
    public void addPacket(IPacket packet) {
        // Packets arriving before PUSHING, or after it ends, are discarded rather than buffered.
        if (_state != State.PUSHING) {
            return;
        }

        _chunkedStream.addPacket(packet);
    }

    /**
     * Connect to a remote tube server.
     */
    public void connect() {
        // Ignored in every state except DISCONNECTED, including while a disconnect is still
        // completing.
        if (_state != State.DISCONNECTED) {
            return;
        }

        // Connect to recording server
        _state = State.CONNECTING;
        _getLog().info("Connecting to remote server: " + _tubeHost);     
        // Host name and port come from the HttpHost. The InetSocketAddress constructor resolves
        // the name before connecting.
        _connectFuture = _connect(new InetSocketAddress(_tubeHost.getHostName(), _tubeHost.getPort()));
        
        // Exactly one handler runs. Cancelled goes to cancel, success with a connected channel
        // goes to success, and everything else, including a success whose channel is not
        // connected, goes to failure.
        _connectFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                // Handle failure
                if (future.isCancelled()) {
                    _onConnectCancel(future.getChannel());

                } else if (future.isSuccess() && future.getChannel().isConnected()) {                	
                	// Connected
                	 _onConnectSuccess(future.getChannel());

                } else {
                    _onConnectFailure(future.getChannel());
                }
            }
        });
    }

    /**
     * Disconnect from the remote server.
     */
    public void disconnect() {
        _state = State.DISCONNECTING;

        // Abort a pending connection, otherwise close the open channel
        if (_connectFuture != null) {
            _connectFuture.cancel();

        } else if (_channel != null) {
            _channel.close();
        }
    }

    /**
     * Get episode ID.
     * 
     * @return
     * 		Episode ID
     */
    public Integer getEpisodeId() {
    	// Null until a success response has arrived.
    	if (_successResponse == null) {
    		return null;
    	}
    	
    	return _successResponse.getEpisodeId();
    }
    
    @Override
    public void onClientDisconnected() {
        // The previous state decides the reason reported. If disconnect had set DISCONNECTING, the
        // reason is CLIENT_DISCONNECTED. If the link drops while PUSHING, it is NETWORK_ERROR.
        State previousState = _state;
        _state = State.DISCONNECTED;
        _getLog().info("Disconnected from remote server: " + _tubeHost);

        // Unregister channel listeners
        if (_channel != null) {
            // Detaching stops the closed channel's handler from calling back into this object.
            _unregisterChannelListeners(_channel);
            _channel = null;
        }

        // Propagate the event
        for (TubeClientConnectionListener listener : _listeners) {
            listener.onStop((previousState == State.DISCONNECTING ? TubeClientConnectionListener.DisconnectReason.CLIENT_DISCONNECTED :
                TubeClientConnectionListener.DisconnectReason.NETWORK_ERROR));
        }
    }

    @Override
    public void onRecordingResponse(IcecastRecordingResponse response) {
        // Any response that is not a success is handled as a failure response.
        if (response instanceof IcecastRecordingResponseSuccess) {
        	_onResponseSuccess((IcecastRecordingResponseSuccess)response);

        } else {
        	_onResponseFailure((IcecastRecordingResponseFailure)response);
        }
    }

    /**
     * Remove a listener.
     * 
     * @param listener
     */
    public void removeListener(TubeClientConnectionListener listener) {
        _listeners.remove(listener);
    }

    
    /**
     * Static, so one client bootstrap and its thread pools serve every connection instance.
     */
    private static ClientBootstrap bootstrap;    
    private AudioEncoding _audioEncoding;
    private final PacketChunkedStream _chunkedStream;
    private Channel _channel;
    /**
     * Non-null only while a connect is pending. disconnect uses it to decide between cancelling
     * and closing.
     */
    protected ChannelFuture _connectFuture;
    private SafeCollection<TubeClientConnectionListener> _listeners;
    private final RecordingConfig _recordingConfig;
    protected State _state;
    private final HttpHost _tubeHost;
    private IcecastRecordingResponseSuccess _successResponse;    
}
