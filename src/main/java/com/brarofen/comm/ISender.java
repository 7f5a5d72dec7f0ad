package com.brarofen.comm;

/**
 * Sends data to a session of a server, or closes it.
 */
public interface ISender {
    /**
     * Session ids are those reported to IReceiver.
     */
    public boolean asyncSend(int sessionId, byte[] data);

    public boolean syncSend(int sessionId, byte[] data);

    public boolean closeSession(int sessionId);
}
