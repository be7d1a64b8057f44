package com.telmezo.lib.icecast;

import com.telmezo.lib.net.PacketChunkedWriteHandler;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpMessage;
import org.jboss.netty.handler.codec.http.HttpRequestEncoder;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * Pipeline of a recording client: "decoder" reads the server's status line and headers (HTTP or
 * ICY), "encoder" writes the request, "streamer" writes the packet stream that follows, and
 * "notification" tells the connection of the response and of the close.
 */
public class IcecastRecordingClientPipelineFactory implements ChannelPipelineFactory {

    public IcecastRecordingClientPipelineFactory(int maxChunkSize) {
        _maxChunkSize = maxChunkSize;
    }

    @Override
    public ChannelPipeline getPipeline() {
        ChannelPipeline pipeline = Channels.pipeline();
        pipeline.addLast("decoder", new ResponseDecoder(_maxChunkSize));
        pipeline.addLast("encoder", new HttpRequestEncoder());
        pipeline.addLast("streamer", new PacketChunkedWriteHandler());
        pipeline.addLast("notification", new IcecastRecordingClientNotificationHandler());
        return pipeline;
    }

    /**
     * A response decoder that takes "ICY" for a version and reads no body: a source response ends
     * with its headers.
     */
    private static class ResponseDecoder extends HttpResponseDecoder {

        ResponseDecoder(int maxChunkSize) {
            super(4096, 8192, maxChunkSize);
        }

        @Override
        protected HttpMessage createMessage(String[] initialLine) {
            HttpVersion version = (IcyHttpVersion.ICY.getText().equalsIgnoreCase(initialLine[0]) ? IcyHttpVersion.ICY : HttpVersion.valueOf(initialLine[0]));
            return new DefaultHttpResponse(version, new HttpResponseStatus(Integer.valueOf(initialLine[1]), initialLine[2]));
        }

        @Override
        protected boolean isContentAlwaysEmpty(HttpMessage msg) {
            return true;
        }
    }

    private final int _maxChunkSize;
}
