/*
 * Turns upstream Netty events into listener calls. A decoded HttpResponse becomes an
 * IcecastRecordingResponse handed to each listener, and a channel close calls onClientDisconnected
 * on each. An exception is logged and closes the channel, which then produces that close
 * notification. Listeners sit in one SafeCollection shared by the registration methods and the
 * event callbacks.
 */
package com.telmezo.lib.icecast;

import com.telmezo.lib.util.SafeCollection;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Last handler of a recording client pipeline: tells its listeners of the server's response and of
 * the channel closing. An exception closes the channel.
 */
public class IcecastRecordingClientNotificationHandler extends SimpleChannelUpstreamHandler {

    public void addListener(IcecastRecordingClientNotificationListener listener) {
        _listeners.add(listener);
    }

    public void removeListener(IcecastRecordingClientNotificationListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        // Any message other than a decoded response is dropped here without being sent further
        // upstream.
        if (!(e.getMessage() instanceof HttpResponse)) {
            return;
        }

        // valueOf makes any non-200 status a failure. It can throw on a non-numeric id or
        // time-left header, and Netty routes that exception to exceptionCaught.
        IcecastRecordingResponse response = IcecastRecordingResponse.valueOf((HttpResponse) e.getMessage());
        for (IcecastRecordingClientNotificationListener listener : _listeners) {
            listener.onRecordingResponse(response);
        }
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
        for (IcecastRecordingClientNotificationListener listener : _listeners) {
            listener.onClientDisconnected();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        LOGGER.warn("Recording channel error: " + e.getCause());
        // Closing the channel fires channelClosed, so listeners learn of the error as a
        // disconnect.
        e.getChannel().close();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(IcecastRecordingClientNotificationHandler.class);
    private final SafeCollection<IcecastRecordingClientNotificationListener> _listeners = new SafeCollection<IcecastRecordingClientNotificationListener>();
}
