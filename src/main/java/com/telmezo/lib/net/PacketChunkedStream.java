package com.telmezo.lib.net;

import com.telmezo.lib.net.buffer.IPacketBufferListener;
import com.telmezo.lib.util.SafeCollection;

import java.util.ArrayDeque;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.stream.ChunkedInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An endless chunked input fed with packets while it is being written. Packets wait in a buffer
 * of at most maxBufferSize bytes; when a new packet does not fit, the oldest ones are dropped and
 * the next chunk starts at the next frame of the encoding (see _findFrameStart). Listeners hear of
 * each packet added and popped, so a writer can resume as soon as data arrives.
 */
public abstract class PacketChunkedStream implements ChunkedInput {

    /**
     * Constructor.
     *
     * @param chunkSize
     *      Bytes gathered into one chunk at most (a larger packet makes a chunk of its own)
     * @param maxBufferSize
     *      Bytes kept waiting at most
     */
    public PacketChunkedStream(int chunkSize, int maxBufferSize) {
        _chunkSize = chunkSize;
        _maxBufferSize = maxBufferSize;
        _packets = new ArrayDeque<IPacket>();
        _listeners = new SafeCollection<IPacketBufferListener>();
    }

    /**
     * Find where the first frame starts.
     *
     * @return
     *      Index of the first frame start in bytes, or -1 if none starts there
     */
    protected abstract int _findFrameStart(byte[] bytes, int offset, int length);

    /**
     * Add a listener.
     *
     * @param listener
     */
    public void addListener(IPacketBufferListener listener) {
        _listeners.add(listener);
    }

    /**
     * Remove a listener.
     *
     * @param listener
     */
    public void removeListener(IPacketBufferListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Add a packet to be sent.
     *
     * @param packet
     */
    public void addPacket(IPacket packet) {
        synchronized (_packets) {
            if (_closed) {
                return;
            }

            // Drop the oldest packets to make room
            while (!_packets.isEmpty() && _bufferedBytes + packet.getLength() > _maxBufferSize) {
                IPacket dropped = _packets.poll();
                _bufferedBytes -= dropped.getLength();
                _resync = true;
                LOGGER.warn("Packet buffer full, dropped " + dropped.getLength() + " bytes");
                _notifyPop(dropped);
            }

            _packets.add(packet);
            _bufferedBytes += packet.getLength();
        }

        for (IPacketBufferListener listener : _listeners) {
            listener.onPacketAdd(packet);
        }
    }

    @Override
    public boolean hasNextChunk() {
        synchronized (_packets) {
            return !_packets.isEmpty();
        }
    }

    @Override
    public Object nextChunk() {
        ChannelBuffer chunk = null;

        synchronized (_packets) {
            while (!_packets.isEmpty() && (chunk == null || chunk.readableBytes() + _packets.peek().getLength() <= _chunkSize)) {
                IPacket packet = _packets.poll();
                _bufferedBytes -= packet.getLength();
                _notifyPop(packet);

                int offset = packet.getOffset();
                int length = packet.getLength();
                if (_resync) {
                    int start = _findFrameStart(packet.getBytes(), offset, length);
                    if (start < 0) {
                        continue;
                    }
                    length -= start - offset;
                    offset = start;
                    _resync = false;
                }

                if (chunk == null) {
                    chunk = ChannelBuffers.dynamicBuffer(Math.min(_chunkSize, Math.max(length, 256)));
                }
                chunk.writeBytes(packet.getBytes(), offset, length);
            }
        }

        return chunk;
    }

    @Override
    public boolean isEndOfInput() {
        return _closed;
    }

    @Override
    public void close() {
        synchronized (_packets) {
            _closed = true;
            _packets.clear();
            _bufferedBytes = 0;
        }
    }

    private void _notifyPop(IPacket packet) {
        for (IPacketBufferListener listener : _listeners) {
            listener.onPacketPop(packet);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(PacketChunkedStream.class);
    private final int _chunkSize;
    private final int _maxBufferSize;
    private final ArrayDeque<IPacket> _packets;
    private final SafeCollection<IPacketBufferListener> _listeners;
    private int _bufferedBytes;
    private boolean _resync;
    private volatile boolean _closed;
}
