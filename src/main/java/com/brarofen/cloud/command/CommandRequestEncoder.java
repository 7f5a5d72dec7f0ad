/*
 * Frames outbound CommandRequest objects for the wire and passes any other message through
 * unchanged.
 */
package com.brarofen.cloud.command;

import com.brarofen.cloud.protocol.CommandRequest;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class CommandRequestEncoder extends OneToOneEncoder {

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        if (msg instanceof CommandRequest) {
            CommandRequest request = (CommandRequest) msg;
            
            byte[] requestBytes = request.toByteArray();
            int len = requestBytes.length;
            // Outbound frames always carry a flag of 0.
            int flag = 0;
            
            // Frame: 4-byte body length, 4-byte flag, then the body
            ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
            // Written big-endian, the buffer default; a 10-byte body gives an 18-byte frame.
            buf.writeInt(len);
            buf.writeInt(flag);
            
            buf.writeBytes(requestBytes);
            return buf;
        }
        
        // Messages that are not CommandRequest objects continue down the pipeline untouched.
        return msg;
    }

}
