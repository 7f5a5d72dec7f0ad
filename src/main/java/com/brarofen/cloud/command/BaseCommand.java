/*
 * Base for commands sent to the server. Each instance takes a transaction id from a counter shared
 * by all commands, subclasses turn that id into a CommandRequest, and onResponse reports the
 * outcome to an optional listener.
 */
package com.brarofen.cloud.command;

import com.brarofen.cloud.protocol.CommandRequest;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.ErrorCode;

import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.Channel;

public abstract class BaseCommand {
    
    public static interface Listener {
        public void onSucceed(Channel channel);
        public void onFailed(Channel channel, ErrorCode errorCode);
    }
    
    private Listener listener;
    
    private int currentTransactionId;
    
    /**
     * Starts at 1 and is shared across every subclass; getAndIncrement wraps to Integer.MIN_VALUE
     * after Integer.MAX_VALUE.
     */
    private static final AtomicInteger transactionId = new AtomicInteger(1);
    
    public BaseCommand() {
        // The id is fixed at construction, so building the request more than once reuses the same
        // id.
        currentTransactionId = getNextTransactionId();
    }
    
    public BaseCommand(Listener listener) {
        this();
        this.listener = listener;
    }
    
    public int getTransactionId() {
        return currentTransactionId;
    }
    
    protected int getNextTransactionId() {
        return transactionId.getAndIncrement();
    }
    
    public abstract CommandRequest buildRequest();
    
    /**
     * Does nothing without a listener; any errorCode other than EC_SUCCESS, null included, goes to
     * onFailed.
     */
    public void onResponse(Channel channel, CommandResponse response) {
        if (listener != null) {
            if (response.errorCode == ErrorCode.EC_SUCCESS) {
                 listener.onSucceed(channel);
            } else {
                listener.onFailed(channel, response.errorCode);
            }
        }
    }
    
}
