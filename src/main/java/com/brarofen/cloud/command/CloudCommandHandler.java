/*
 * Callbacks for connect, disconnect and each decoded server response, each given the channel
 * involved.
 */
package com.brarofen.cloud.command;

import com.brarofen.cloud.protocol.CommandResponse;

import org.jboss.netty.channel.Channel;

public interface CloudCommandHandler {
    
    public void onConnected(Channel channel);
    
    public void onDisconnected(Channel channel);

    public void onReceiveMessage(Channel channel, CommandResponse response);
    
}
