/*
 * Runs NettyTcpServer on a free loopback port against plain blocking sockets. One test sends a
 * framed package, checks that the receiver gets the body with a session id, then answers that
 * session and reads the framed reply; the other starts the same server three times while a client
 * from the previous run is still connected.
 */
package com.brarofen.comm.tcp.netty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.brarofen.comm.IReceiver;
import com.brarofen.comm.SessionExtra;
import com.brarofen.comm.tcp.TCPPackage;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NettyTcpServerTest {

    @Test
    public void receivesPmpFrameAndAnswersTheSession() throws Exception {
        // Binding port 0 and closing the socket yields a port that was free a moment ago for the
        // server to use.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        // Capacity one: onData stores the session id and body, and poll below waits up to ten
        // seconds for them.
        final BlockingQueue<Object[]> received = new ArrayBlockingQueue<Object[]>(1);
        NettyTcpServer server = new NettyTcpServer("127.0.0.1", port, new IReceiver() {
            public void onData(int sessionId, byte[] data, SessionExtra extra) {
                received.add(new Object[] {sessionId, data});
            }

            public void onError(int sessionId, int errorCode) {
            }
        });
        assertTrue(server.start());
        Socket socket = new Socket("127.0.0.1", port);
        try {
            TCPPackage pkg = new TCPPackage();
            pkg.setBody("hello".getBytes("UTF-8"));
            OutputStream out = socket.getOutputStream();
            // Header bytes, then body; only the body is expected to reach onData.
            out.write(pkg.header.ToByteArray());
            out.write(pkg.body);
            out.flush();
            Object[] got = received.poll(10, TimeUnit.SECONDS);
            assertArrayEquals("hello".getBytes("UTF-8"), (byte[]) got[1]);

            assertTrue(server.syncSend((Integer) got[0], "ok".getBytes("UTF-8")));
            socket.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The reply is read as an 8-byte header plus the 2 bytes of "ok"; readFully blocks
            // until all 10 arrive or the 10 s socket timeout fires.
            byte[] reply = new byte[8 + 2];
            in.readFully(reply);
            assertArrayEquals(new byte[] {0, 0, 0, 2, 1, 0, 0, 0, 'o', 'k'}, reply);
        } finally {
            socket.close();
            server.stop();
        }
    }

    @Test
    public void restartsWhileClientsAreConnected() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        NettyTcpServer server = new NettyTcpServer("127.0.0.1", port, null);
        try {
            for (int i = 0; i < 3; i++) {
                // the client stays connected until the next start() stops the running server
                assertTrue(server.start());
                // The socket is never closed, so each later start() runs while a connection is
                // live; the 300 ms sleep gives the server time to accept it.
                new Socket("127.0.0.1", port);
                Thread.sleep(300);
            }
        } finally {
            server.stop();
        }
    }
}
