/*
 * Netty channel handler that pairs outgoing commands with incoming responses by transaction id. A
 * BaseCommand written to the channel is stored in commandMap and replaced downstream by its built
 * request. A received CommandResponse whose id is in the map goes to that command's onResponse,
 * and any other response is handled as a server notification. A CT_RECONNECT notification with a
 * valid server redirects the shared CloudConnection and closes the channel. New channels join the
 * group and get a session id attachment, unless the connection is already stopped.
 */
package com.brarofen.cloud.connection;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.wire.Wire;
import com.brarofen.cloud.command.BaseCommand;
import com.brarofen.cloud.command.CloudCommandHandler;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.KeyValue;
import com.brarofen.cloud.protocol.LongValue;
import com.brarofen.comm.SessionIdGenerator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.DownstreamMessageEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.group.ChannelGroup;

public class SimpleConnectionManager extends SimpleChannelHandler {

  private static final String TAG = "CloudConnectionManager";

  private final ChannelGroup channelGroup;
  private final CloudConnection cloudConnection;
  /**
   * Pending commands keyed by transaction id. An entry leaves only when a response with that id
   * arrives, and a second command with the same id replaces the first.
   */
  private final ConcurrentHashMap<Integer, BaseCommand> commandMap =
      new ConcurrentHashMap<Integer, BaseCommand>();
  private final CloudCommandHandler commandHandler;

  public SimpleConnectionManager(ChannelGroup channelGroup, CloudConnection cloudConnection,
      CloudCommandHandler commandHandler) {
    this.channelGroup = channelGroup;
    this.cloudConnection = cloudConnection;
    this.commandHandler = commandHandler;
  }

  @Override
  public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
    Log.d(TAG, "Channel connected, " + e);
    if (cloudConnection.isStopped()) {
      Log.d(TAG, "Channel connected cancel, already stopped");
      // A connect that completes after stop() is closed at once and never joins the group or
      // reaches the command handler.
      e.getChannel().close();
    } else {
      synchronized (channelGroup) {
        channelGroup.add(e.getChannel());
      }
      Integer sessionId = SessionIdGenerator.nextTCPSessionId();
      // The attachment marks the channel as one accepted here, and channelDisconnected tests it to
      // tell these channels from unknown ones.
      e.getChannel().setAttachment(sessionId);
      if (commandHandler != null) {
        commandHandler.onConnected(e.getChannel());
      }
      super.channelConnected(ctx, e);
    }
  }

  @Override
  public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
    Log.d(TAG, "Channel disconnected, " + e);
    if (e.getChannel().getAttachment() != null) {
      super.channelDisconnected(ctx, e);
      if (commandHandler != null) {
        commandHandler.onDisconnected(e.getChannel());
      } else {
        Log.d(TAG, "commandHandler is null, BUG if you see this");
      }
    } else {
      Log.d(TAG, "Unknown channel, BUG if you see this");
      super.channelDisconnected(ctx, e);
    }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
    Log.w(TAG, "Exception caught msg: "+ e.getChannel().getRemoteAddress(), e.getCause());
    super.exceptionCaught(ctx, e);
  }

  @Override
  public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
    Log.d(TAG, "Message received, " + e);
    // The cast requires every upstream message reaching this handler to be a CommandResponse;
    // anything else throws ClassCastException.
    CommandResponse response = (CommandResponse) e.getMessage();
    int transactionId = response.transactionId;
    if (commandMap.containsKey(transactionId)) {
      BaseCommand command = commandMap.remove(transactionId);
      // remove can return null if another thread took the entry between containsKey and remove, so
      // the check keeps a vanished command from being called.
      if (command != null) {
        command.onResponse(e.getChannel(), response);
      }
    } else {
      onNotification(e.getChannel(), response);
    }
    super.messageReceived(ctx, e);
  }

  @Override
  public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
    Log.d(TAG, "Write request, " + e);
    Object m = e.getMessage();
    if (m instanceof BaseCommand) {
      BaseCommand baseCommand = (BaseCommand) m;
      // The command is registered before the write goes downstream, so a response that arrives
      // quickly already finds it.
      commandMap.put(baseCommand.getTransactionId(), baseCommand);
      // The replacement event keeps the caller's future, so that future still completes for the
      // original write.
      super.writeRequested(ctx, new DownstreamMessageEvent(e.getChannel(), e.getFuture(),
          baseCommand.buildRequest(), e.getRemoteAddress()));
    } else {
      super.writeRequested(ctx, e);
    }
  }

  private void onNotification(Channel channel, CommandResponse response) throws Exception {
    switch (response.type) {
      case CT_RECONNECT:
        ReconnectParameter parameter = parseReconnectParameter(response);
        // Without a valid server the notification changes nothing and the channel stays open. With
        // one, a missing wait time passes 0 as the interval.
        if (parameter.isValid()) {
          cloudConnection.setHost(parameter.host);
          cloudConnection.setPort(parameter.port);
          cloudConnection.setReconnectInterval(parameter.waitTime);
          // The target is updated before the channel closes, so a later connect() reads the new
          // host and port.
          channel.close();
        }
        break;
      default:
        break;
    }
    if (commandHandler != null) {
      commandHandler.onReceiveMessage(channel, response);
    }
  }

  /**
   * Entries are read in order, so a repeated key overwrites the earlier value. A value that fails
   * to decode leaves its field at null or 0.
   */
  private ReconnectParameter parseReconnectParameter(CommandResponse response) {
    ReconnectParameter parameter = new ReconnectParameter();
    Wire wire = new Wire();
    for (KeyValue kv : response.parameters) {
      switch (kv.key) {
        case KEY_WAIT_TIME:
          try {
            LongValue longValue = wire.parseFrom(kv.value.toByteArray(), LongValue.class);
            parameter.waitTime = longValue.val;
          } catch (IOException e) {
            // ignore this
          }
          break;
        case KEY_RECONNECT_SERVER:
          try {
            String server = new String(kv.value.toByteArray(), "utf-8");
            // The value must be non-colon text, one colon and one to five digits. For example,
            // "node:8080" gives host "node" and port 8080, while "a:b:1" and "node:123456" are
            // rejected.
            if (!TextUtils.isEmpty(server) && server.matches("[^:]+:\\d{1,5}")) {
              String[] split = server.split(":");
              parameter.host = split[0];
              parameter.port = Integer.parseInt(split[1]);
            }
          } catch (UnsupportedEncodingException e) {
            // ignore this
          }
          break;
        default:
          break;
      }
    }
    return parameter;
  }

  private static class ReconnectParameter {

    public String host;
    public int port;
    public long waitTime;

    /**
     * A port of 0, from "node:0" or from having no server key at all, fails this check.
     */
    public boolean isValid() {
      return !TextUtils.isEmpty(host) && port > 0;
    }
  }
}
