/*
 * Callback notified when a packet is added to or popped from a packet buffer.
 */
package com.telmezo.lib.net.buffer;

import com.telmezo.lib.net.IPacket;

public interface IPacketBufferListener {

    void            onPacketAdd(IPacket pkt);
    void            onPacketPop(IPacket pkt);


}
