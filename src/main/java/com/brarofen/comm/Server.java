/*
 * A server that can be started, stopped and given the IReceiver for incoming session data.
 */
package com.brarofen.comm;

public interface Server {
    public boolean start();

    public void stop();

    public void setReceiver(IReceiver receiver);
}
