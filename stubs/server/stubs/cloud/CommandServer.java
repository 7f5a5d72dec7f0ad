/*
 * The server accepts loopback connections on a free port, read back with getPort, and serves each
 * one on its own thread that reads request frames until the stream fails. Login state is per
 * connection: the connection's output stream goes into a shared list that push writes to, and the
 * stream is taken out when the connection ends. Commands other than login and heartbeat get
 * EC_RESOURCE_UNAVAILABLE. send locks each stream so that a push and a reply never interleave
 * their frames.
 */
package stubs.cloud;

import com.squareup.wire.ByteString;
import com.squareup.wire.Wire;
import com.brarofen.cloud.protocol.ClientInfo;
import com.brarofen.cloud.protocol.CommandRequest;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.CommandType;
import com.brarofen.cloud.protocol.ErrorCode;
import com.brarofen.cloud.protocol.KEY;
import com.brarofen.cloud.protocol.KeyValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's command server (push-command / command-directory), on 127.0.0.1.
 * Frames both ways: 4-byte body length, 4-byte flag, protobuf body (responses carry flag
 * 0x10000000, the bit CommandResponseDecoder reads). Logs a client in when its ClientInfo's
 * authcode is the MD5 of its id, answers heartbeats of logged-in clients, and pushes items to them.
 */
public class CommandServer {

    private static final int RESPONSE_FLAG = 0x10000000;

    private final ServerSocket serverSocket;
    private final List<DataOutputStream> loggedIn = new CopyOnWriteArrayList<DataOutputStream>();

    public CommandServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Sends a push item (JSON) to every logged-in client. */
    public void push(String json) throws IOException {
        KeyValue item = new KeyValue.Builder().key(KEY.KEY_PUSH_ITEM)
                .value(ByteString.of(json.getBytes("UTF-8"))).build();
        for (DataOutputStream out : loggedIn) {
            send(out, response(CommandType.CT_PUSH, 0, ErrorCode.EC_SUCCESS, Arrays.asList(item)));
        }
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readInt(); // flag
                in.readFully(body);
                CommandRequest request = new Wire().parseFrom(body, CommandRequest.class);
                ErrorCode code;
                if (request.type == CommandType.CT_LOGIN) {
                    code = login(request);
                    if (code == ErrorCode.EC_SUCCESS) {
                        loggedIn.add(out);
                    }
                } else if (request.type == CommandType.CT_HEARTBEAT) {
                    code = loggedIn.contains(out) ? ErrorCode.EC_SUCCESS : ErrorCode.EC_NOT_LOGIN;
                } else {
                    code = ErrorCode.EC_RESOURCE_UNAVAILABLE;
                }
                send(out, response(request.type, request.transactionId, code, null));
            }
        } catch (Exception e) {
            // client gone
        } finally {
            loggedIn.remove(out);
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private ErrorCode login(CommandRequest request) throws Exception {
        for (KeyValue kv : request.parameter) {
            if (kv.key == KEY.KEY_CLIENT_INFO) {
                ClientInfo info = new Wire().parseFrom(kv.value.toByteArray(), ClientInfo.class);
                byte[] md5 = MessageDigest.getInstance("MD5").digest(info.id.getBytes("UTF-8"));
                String expected = String.format("%032x", new BigInteger(1, md5));
                return expected.equals(info.authcode) ? ErrorCode.EC_SUCCESS
                        : ErrorCode.EC_LOGIN_VALIDATE_FAIL;
            }
        }
        return ErrorCode.EC_MISSING_ARGUMENT;
    }

    private static CommandResponse response(CommandType type, int transactionId, ErrorCode code,
            List<KeyValue> parameters) {
        return new CommandResponse.Builder().type(type).transactionId(transactionId)
                .errorCode(code).parameters(parameters).build();
    }

    private static void send(DataOutputStream out, CommandResponse response) throws IOException {
        byte[] body = response.toByteArray();
        synchronized (out) {
            out.writeInt(body.length);
            out.writeInt(RESPONSE_FLAG);
            out.write(body);
            out.flush();
        }
    }
}
