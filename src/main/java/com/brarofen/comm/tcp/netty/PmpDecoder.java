/*
 * Splits the incoming byte stream into message bodies by alternating between reading an 8-byte
 * header and waiting for the number of body bytes it announces.
 */
package com.brarofen.comm.tcp.netty;

import com.brarofen.comm.tcp.TCPPackageHeader;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * PMP package decoder
 */
public class PmpDecoder extends FrameDecoder {
    enum State {
        HEAD, BODY
    }

    /**
     * Kept per connection between calls, because a header and its body often arrive in separate
     * reads.
     */
    private State state = State.HEAD;
    private int length = 0;

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer channelBuffer)
            throws Exception {
        byte[] res = null;
        switch (state) {
        case HEAD:
            if (channelBuffer.readableBytes() >= TCPPackageHeader.TCP_PACKAGE_HEADER_SIZE) {
                byte[] head = new byte[TCPPackageHeader.TCP_PACKAGE_HEADER_SIZE];
                channelBuffer.readBytes(head);
                TCPPackageHeader header = new TCPPackageHeader();
                if (!header.Init(head)) {
                    // A length outside the header's accepted range stops decoding; the handler's
                    // exceptionCaught then closes the connection.
                    throw new CorruptedFrameException("invalid package length: " + header.length);
                }
                this.length = header.length;
                state = State.BODY;
            }
            break;
        case BODY:
            if (channelBuffer.readableBytes() >= length) {
                res = channelBuffer.readBytes(length).array();
                state = State.HEAD;
            }
            break;
        }
        // Null means no frame yet; it is also returned right after a header is consumed, and the
        // body is delivered on a later call.
        return res;
    }
}
