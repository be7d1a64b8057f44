package com.telmezo.data.http;

import java.io.Serializable;

/**
 * A host name and port, with the scheme used to reach it.
 */
public class HttpHost implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _hostName;
    private final int _port;
    private final String _schemeName;

    public HttpHost(String hostName, int port) {
        this(hostName, port, "http");
    }

    public HttpHost(String hostName, int port, String schemeName) {
        _hostName = hostName;
        _port = port;
        _schemeName = schemeName;
    }

    public String getHostName() {
        return _hostName;
    }

    public int getPort() {
        return _port;
    }

    /**
     * For example "http://tube.example:8000"; a port of -1 is left out.
     */
    public String toURI() {
        return _schemeName + "://" + _hostName + (_port != -1 ? ":" + _port : "");
    }

    @Override
    public String toString() {
        return toURI();
    }
}
