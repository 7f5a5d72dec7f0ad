/*
 * Combines the server lifecycle and sending with the error codes reported to receivers.
 */
package com.brarofen.comm.tcp;

import com.brarofen.comm.ISender;
import com.brarofen.comm.Server;

public interface TCPServer extends Server, ISender {
    public static final int READ_DATA_ERROR = 0;
    public static final int WRITE_DATA_ERROR = 1;
}
