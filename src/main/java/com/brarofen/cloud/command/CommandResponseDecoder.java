/*
 * Splits inbound bytes into length-prefixed frames and parses each frame body into a
 * CommandResponse.
 */
package com.brarofen.cloud.command;

import com.squareup.wire.Wire;
import com.brarofen.cloud.protocol.CommandResponse;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class CommandResponseDecoder extends FrameDecoder {

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        CommandResponse resp = null;
        // Header: 4-byte body length followed by a 4-byte flag
        if (buffer.readableBytes() >= 4 + 4) {
            // The mark lets an incomplete frame rewind to its header. With a length of 20 but only
            // 12 body bytes buffered, the reader index resets, and the null return leaves the
            // bytes buffered for FrameDecoder to retry when more data arrives.
            buffer.markReaderIndex();
            int len = buffer.readInt();
            int flag = buffer.readInt();
            
            if (len < 0) {
                // All buffered bytes are discarded before the exception is thrown, so the same bad
                // header is not read again.
                buffer.skipBytes(buffer.readableBytes());
                throw new CorruptedFrameException("Negative frame length: " + len);
            }
            
            if (buffer.readableBytes() >= len) {
                byte[] dataBytes = new byte[len];
                buffer.readBytes(dataBytes);
                
                // A body is parsed only when bit 0x10000000 of the flag is set; otherwise the
                // whole frame is consumed and null is returned, so that frame is dropped.
                if ((0x10000000 & flag) != 0) {
                	Wire wire = new Wire();
                	resp = wire.parseFrom(dataBytes, CommandResponse.class);
				}
				
            }else{
                buffer.resetReaderIndex();
            }
        }
        
        return resp;
    }

}
