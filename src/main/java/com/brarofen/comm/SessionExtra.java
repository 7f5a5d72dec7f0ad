package com.brarofen.comm;

/**
 * What is known of a session's peer.
 */
public class SessionExtra {
    /**
     * Both fields stay null until their setters are called.
     */
    private ConnectionType connectionType;
    private String clientIp;

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
}
