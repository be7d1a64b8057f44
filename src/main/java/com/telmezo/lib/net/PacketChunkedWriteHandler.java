package com.telmezo.lib.net;

import com.telmezo.lib.net.buffer.IPacketBufferListener;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;

/**
 * Writes chunked inputs like its parent, and resumes the transfer of a PacketChunkedStream as soon
 * as a packet is added to it (the stream has no data most of the time and would stay suspended).
 */
public class PacketChunkedWriteHandler extends ChunkedWriteHandler implements IPacketBufferListener {

    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        if (e instanceof MessageEvent && ((MessageEvent) e).getMessage() instanceof PacketChunkedStream) {
            ((PacketChunkedStream) ((MessageEvent) e).getMessage()).addListener(this);
        }

        super.handleDownstream(ctx, e);
    }

    @Override
    public void onPacketAdd(IPacket pkt) {
        resumeTransfer();
    }

    @Override
    public void onPacketPop(IPacket pkt) {
    }
}
