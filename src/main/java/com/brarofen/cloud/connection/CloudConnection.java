/*
 * Keeps a Netty client bootstrap trying to reach one host and port, running each attempt on a
 * single Timer after the current delay. connect() schedules an attempt. Its listener stores the
 * channel through success(), or calls fail() and then connect() again, so failures loop with a
 * delay that doubles up to ten minutes. stop() cancels the timer and sets the flag that connect()
 * and any pending task check before doing anything.
 */
package com.brarofen.cloud.connection;

import android.util.Log;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

public class CloudConnection {

  private static final String TAG = "CloudConnection";

  private final static long DEFAULT_WAIT = 2 * 1000L;
  private final static long MAX_WAIT_TIME = 10 * 60 * 1000L;

  private final ClientBootstrap clientBootstrap;
  private String host;
  private int port;
  private Channel commandChannel;
  private final Timer reconnectTimer = new Timer();
  private AtomicBoolean isStopped = new AtomicBoolean(false);
  private long reconnectInterval = DEFAULT_WAIT;

  public CloudConnection(ClientBootstrap clientBootstrap, String host, int port) {
    this.clientBootstrap = clientBootstrap;
    this.host = host;
    this.port = port;
    // 设置 cloud.command.server=host:port 时改连该地址（如本机的命令服务器替身）
    String server = System.getProperty("cloud.command.server");
    // Only the first two pieces of the split at ":" are used, and a port piece that is not a
    // number makes parseInt throw out of the constructor.
    if (server != null && server.contains(":")) {
      this.host = server.split(":")[0];
      this.port = Integer.parseInt(server.split(":")[1]);
    }
  }

  public synchronized void connect() {
    if (isStopped()) {
      Log.d(TAG, "Not running, not connect");
      return;
    }

    reconnectTimer.schedule(new TimerTask() {

      @Override
      public void run() {
        // Checked again here because stop() may have run while this task waited out its delay.
        if (isStopped()) {
          Log.d(TAG, "Not running, cancel connect");
          return;
        }
        Log.d(TAG, "Connect to " + host + ":" + port + " after " + reconnectInterval);
        try {
          ChannelFuture future =
              clientBootstrap.connect(new InetSocketAddress(host, port));
          future.addListener(new ChannelFutureListener() {

            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
              if (future.isSuccess()) {
                success(future.getChannel());
              } else {
                // fail() runs before connect() so that the new attempt is scheduled with the delay
                // already doubled.
                fail();
                connect();
              }
            }
          });
        } catch (Exception e) {
          // A synchronous throw from connect is handled the same way as a failed future: the delay
          // grows and another attempt is scheduled.
          e.printStackTrace();
          fail();
          connect();
        }

      }
    }, reconnectInterval);
  }

  public synchronized void stop() {
    Log.d(TAG, "Stopped");
    cancel();
    isStopped.set(true);
  }

  public boolean isStopped() {
    return isStopped.get();
  }

  public Channel getChannel() {
    return commandChannel;
  }

  public void setReconnectInterval(long interval) {
    reconnectInterval = interval;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setPort(int port) {
    this.port = port;
  }

  private void cancel() {
    reconnectTimer.cancel();
  }

  private void success(Channel channel) {
    // Resetting the delay means the next run of failures starts retrying after two seconds again.
    reconnectInterval = DEFAULT_WAIT;
    commandChannel = channel;
    Log.d(TAG, "connect success!");
  }

  private void fail() {
    commandChannel = null;
    // Trace from the default: 2000, 4000, 8000 and so on up to 512000, then 1024000 is cut to
    // 600000. A smaller delay set through setReconnectInterval, such as 500, doubles to 1000 and
    // is raised to 2000.
    reconnectInterval *= 2;
    if (reconnectInterval > MAX_WAIT_TIME) {
      reconnectInterval = MAX_WAIT_TIME;
    }
    if (reconnectInterval < DEFAULT_WAIT) {
      reconnectInterval = DEFAULT_WAIT;
    }
    Log.e(TAG, "connect failed");
  }
}
