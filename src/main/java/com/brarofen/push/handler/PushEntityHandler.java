/*
 * Turns JSON push payloads into typed entities and hands them to registered processors on one
 * background looper thread shared by all instances. onReceiveEntitiesJson parses each array
 * element twice. The first parse as StandardPushEntity reads its msgType, and the second uses the
 * class registered for that type in the static map. The valid entities are posted as one message
 * to the worker, whose Handler calls back onReceivedEntities on the instance that sent them.
 * There, for each entity, the processors are tried in order. The first one that accepts it may
 * trigger an HTTP callback, and a received or ignore event is reported through LogReporterFactory.
 */
package com.brarofen.push.handler;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.brarofen.base.http.HttpClientWrapper;
import com.google.gson.Gson;
import com.brarofen.log.LogReporterFactory;
import com.brarofen.push.PushEntityProcessor;
import com.brarofen.push.protocol.PushEntityV1;
import com.brarofen.push.protocol.StandardPushEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class PushEntityHandler {

  /**
   * Every Log.d call in this class is gated on this flag.
   */
  private static final boolean DEBUG = true;

  private static final String LOG_TAG = "PushEntityHandler";

  private static final int RECEIVED_MSG = 10000;

  private static final String CONTENT = "content";
  private static final String PUSH = "push";
  private static final String RECEIVED = "received";
  private static final String IGNORE = "ignore";
  private static final String REASON = "reason";
  private static final String CHANNEL = "channel";

  private Context context;
  private List<PushEntityProcessor> processors;

  /**
   * Shared by every instance. init creates it on first use, and onReceiveEntitiesJson replaces it
   * if posting fails and the thread is no longer alive.
   */
  private static LooperThread workThread;

  /**
   * Maps msgType to the class used for the second Gson parse.
   */
  private static Map<Integer, Class<? extends StandardPushEntity>> standardPushEntityMap =
      new LinkedHashMap<Integer, Class<? extends StandardPushEntity>>();

  /**
   * The first registration for a msgType wins, and later calls for the same type are ignored.
   */
  public synchronized static void registerEntity(int msgType,
      Class<? extends StandardPushEntity> clazz) {
    if (!standardPushEntityMap.containsKey(msgType)) {
      standardPushEntityMap.put(msgType, clazz);
    }
  }

  public PushEntityHandler(Context context) {
    init(context);
  }

  private synchronized void init(Context context) {
    this.context = context;
    // The worker thread iterates this list in onReceiveEntity while add and remove may run on
    // other threads. Copy-on-write iteration works on a snapshot.
    this.processors = new CopyOnWriteArrayList<PushEntityProcessor>();

    // Runs only while type 0 is absent. It then uses plain put for types 1 and 2 as well,
    // replacing any class registered for them earlier.
    if (!standardPushEntityMap.containsKey(0)) {
      standardPushEntityMap.put(0, PushEntityV1.class);
      standardPushEntityMap.put(1, PushEntityV1.class);
      standardPushEntityMap.put(2, PushEntityV1.class);
    }

    if (workThread == null) {
      workThread = new LooperThread();
      workThread.start();
    }
  }

  public void addPushEntityProcessor(PushEntityProcessor pushEntityProcessor) {
    synchronized (processors) {
      processors.add(pushEntityProcessor);
    }
  }

  public void removePushEntityProcessor(PushEntityProcessor pushEntityProcessor) {
    synchronized (processors) {
      processors.remove(pushEntityProcessor);
    }
  }

  public PushEntityHandler(Context context, PushEntityProcessor pushEntityProcessor) {
    init(context);
    this.processors.add(pushEntityProcessor);
  }

  /**
   * A null parse, msgType 0 or an unregistered type only sets error, and the loop goes on. Any
   * exception while parsing an element aborts the whole call. Valid entities are still posted
   * before the deferred throw at the end. For example, the array [type 1, type 99] delivers the
   * type 1 entity and then throws.
   */
  public void onReceiveEntitiesJson(String entitiesJson) throws UnknownPushEntityFormatException {
    List<StandardPushEntity> entities = new LinkedList<StandardPushEntity>();

    boolean error = false;
    StandardPushEntity entity;
    Gson gson = new Gson();
    try {
      JSONArray array = new JSONArray(entitiesJson);
      for (int i = 0; i < array.length(); i++) {
        try {
          // This parse only reads msgType. The second parse fills the registered subclass's extra
          // fields.
          entity = gson.fromJson(array.getString(i), StandardPushEntity.class);
          if (entity == null || entity.getMsgType() == 0) {
            if (DEBUG) {
              Log.d(LOG_TAG, "Process push entity, wrong entity: " + entity);
            }
            error = true;
          } else if (!standardPushEntityMap.containsKey(entity.getMsgType())) {
            if (DEBUG) {
              Log.d(LOG_TAG, "Process push entity, wrong entity: " + entity + " for unregister msgType");
            }
            error = true;
          } else {
            entity = gson.fromJson(array.getString(i),
                standardPushEntityMap.get(entity.getMsgType()));
            entities.add(entity);
          }
        } catch (Exception e) {
          if (DEBUG) {
            Log.d(LOG_TAG, "Process push entity, wrong entities: " + e.toString());
          }
          // The outer catch also catches this throw and rethrows with its own message, so the
          // caller sees "Unknown entity json" for any parse failure.
          throw new UnknownPushEntityFormatException("Unknown entities json");
        }
      }
    } catch (Exception e) {
      if (DEBUG) {
        Log.d(LOG_TAG, "Process push entity, wrong entities: " + e.toString());
      }
      throw new UnknownPushEntityFormatException("Unknown entity json");
    }

    // Reached when every element was rejected or the array was empty. Nothing is posted in that
    // case.
    if (entities.isEmpty()) {
      if (DEBUG) {
        Log.d(LOG_TAG, "Process push entity, empty entities");
      }
      throw new UnknownPushEntityFormatException("Empty entities");
    }
    // Waits until the worker has created its Handler. ready is opened once, so later calls pass
    // straight through.
    workThread.ready.block();
    Message receivedMsg = Message.obtain(workThread.handler, RECEIVED_MSG, Pair.create(this, entities));
    boolean result = workThread.handler.sendMessage(receivedMsg);
    // sendMessage returns false once the looper has quit. The thread is replaced for later calls,
    // but this batch is not resent.
    if (!result) {
      if (!workThread.isAlive()) {
        workThread = new LooperThread();
        workThread.start();
      }
      if (DEBUG) {
        Log.d(LOG_TAG, "Process push entity, send msg to work thread failure " + workThread.isAlive());
      }
    }

    if (error) {
      throw new UnknownPushEntityFormatException("Unknown entity json");
    }
  }

  /**
   * Runs on the worker thread, in list order.
   */
  private void onReceivedEntities(List<StandardPushEntity> entities) {
    for (StandardPushEntity entity : entities) {
      onReceiveEntity(entity);
    }
  }

  /**
   * Returns true only when some processor accepts the entity, its callback (if present) returns
   * 200, and bit 2 of destType is set. For example, msgType 1 with a null source channel reports
   * type=1 and channel=unknown. onReceivedEntities ignores the return value.
   */
  private boolean onReceiveEntity(StandardPushEntity entity) {
    boolean accept = false;

    String channel = entity.getSrcChannel() == null ? "unknown" : entity.getSrcChannel();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("ver", "1");
    params.put("accept", String.valueOf(2));
    params.put("type", String.valueOf(entity.getMsgType()));
    params.put(CHANNEL, channel);

    // The first processor that accepts the entity decides the outcome
    for (PushEntityProcessor processor : processors) {
      if (processor.onReceiveEntity(context, entity)) {
        if (DEBUG) {
          Log.d(LOG_TAG, "Process push entity, which type is " + entity.getMsgType());
        }
        StandardPushEntity.Callback callback = entity.getCallback();
        if (callback != null && !callback(callback)) {
          params.put(REASON, "CALLBACK_FAILED");
          LogReporterFactory.getLogReporter().onEvent(CONTENT, PUSH, IGNORE, params);
          return accept;
        }
        // With destType 3 the bit is set and the method returns true. With destType 1 it returns
        // false, and both cases report RECEIVED.
        if ((entity.getDestType() & 2) == 0) {
          if (DEBUG) {
            Log.d(LOG_TAG, "Un-target push entity, which is " + entity.getDestType());
          }
          LogReporterFactory.getLogReporter().onEvent(CONTENT, PUSH, RECEIVED, params);
        } else {
          LogReporterFactory.getLogReporter().onEvent(CONTENT, PUSH, RECEIVED, params);
          accept = true;
        }
        return accept;
      }
    }
    LogReporterFactory.getLogReporter().onEvent(CONTENT, PUSH, IGNORE, params);
    if (DEBUG) {
      Log.d(LOG_TAG, "Unknown push entity type, which is " + entity.getMsgType());
    }
    return accept;
  }

  /**
   * Sends a GET when there are no parameters, and otherwise a POST with a UTF-8 form-encoded body.
   * Headers are added in either case. Returns true only on status 200, and any exception gives
   * false.
   */
  public boolean callback(StandardPushEntity.Callback callback) {
    boolean result = false;
    if (DEBUG) {
      Log.d(LOG_TAG, "Callback for push message, " + callback);
    }
    HttpRequestBase request;
    if (callback.getParameters() == null) {
      request = new HttpGet(callback.getUrl());
    } else {
      request = new HttpPost(callback.getUrl());
      List<NameValuePair> parameters = new ArrayList<NameValuePair>();
      for (StandardPushEntity.Callback.Pair pair : callback.getParameters()) {
        parameters.add(new BasicNameValuePair(pair.getKey(), pair.getValue()));
      }
      try {
        ((HttpPost) request).setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        if (DEBUG) {
          Log.d(LOG_TAG, "Build http request failed");
          e.printStackTrace();
        }
        // UTF-8 is a charset every Java platform must support, so this branch only satisfies the
        // checked exception.
        return result;
      }
    }
    if (callback.getHeaders() != null) {
      for (StandardPushEntity.Callback.Pair pair : callback.getHeaders()) {
        request.addHeader(pair.getKey(), pair.getValue());
      }
    }

    HttpClient httpClient = HttpClientWrapper.newInstance(new DefaultHttpClient());
    try {
      HttpResponse response = httpClient.execute(request);
      if (DEBUG) {
        Log.d(LOG_TAG, "Send http request completed, response is "
            + response.getStatusLine()
                .getStatusCode() + ", and request is " + request);
      }
      if (response.getStatusLine().getStatusCode() == 200) {
        result = true;
      }
    } catch (Exception e) {
      if (DEBUG) {
        Log.d(LOG_TAG, "Send http request failed, " + request);
        e.printStackTrace();
      }
    } finally {
      // Releases the connections after both success and failure.
      httpClient.getConnectionManager().shutdown();
    }
    return result;
  }

  class LooperThread extends Thread {
    public Handler handler;
    final ConditionVariable ready = new ConditionVariable();

    public void run() {
      Looper.prepare();

      // The no-argument Handler binds to this thread's Looper, so it must be created after
      // Looper.prepare and before loop starts.
      handler = new Handler() {
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case RECEIVED_MSG:
              // The unchecked cast matches the Pair built in onReceiveEntitiesJson. Each batch is
              // processed by the instance that sent it, so only that instance's processors see it.
              Pair<PushEntityHandler, List<StandardPushEntity>> received =
                  (Pair<PushEntityHandler, List<StandardPushEntity>>) msg.obj;
              received.first.onReceivedEntities(received.second);
              break;
            default:
              break;
          }
        }
      };
      ready.open();

      Looper.loop();
    }
  }

  /**
   * Thrown by onReceiveEntitiesJson. OfflinePushFetcher catches it once per array element.
   */
  public static class UnknownPushEntityFormatException extends Exception {
    private static final long serialVersionUID = -1160467321419375499L;

    public UnknownPushEntityFormatException(String msg) {
      super(msg);
    }
  }
}
