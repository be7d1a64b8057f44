/*
 * Netty HTTP version for Icecast-style responses, whose status line starts with the bare token ICY
 * instead of HTTP/1.1.
 */
package com.telmezo.lib.icecast;

import org.jboss.netty.handler.codec.http.HttpVersion;

public class IcyHttpVersion extends HttpVersion {
	public static final HttpVersion ICY = new IcyHttpVersion();
	
	public IcyHttpVersion() {
		// Protocol name ICY, version 1.1, with keep-alive off by default.
		super("ICY", 1, 1, false);
	}

	@Override
	public String getText() {
		return "ICY";
	}
}
