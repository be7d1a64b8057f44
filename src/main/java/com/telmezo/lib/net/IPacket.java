package com.telmezo.lib.net;

/**
 * A piece of data to be sent over the network: the bytes of getBytes() from getOffset() for
 * getLength() bytes.
 */
public interface IPacket {

    byte[]          getBytes();
    int             getOffset();
    int             getLength();
}
