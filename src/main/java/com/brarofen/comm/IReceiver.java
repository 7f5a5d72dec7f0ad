package com.brarofen.comm;

/**
 * Up layer callback of a server: data received on a session, or an error on it.
 */
public interface IReceiver {
    /**
     * sessionId is the same id used to reply or close through ISender.
     */
    public void onData(int sessionId, byte[] data, SessionExtra extra);

    public void onError(int sessionId, int errorCode);
}
