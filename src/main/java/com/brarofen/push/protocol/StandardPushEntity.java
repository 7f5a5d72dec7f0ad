/*
 * Common fields of every push, plus an optional description of a server callback. There are no
 * setters, so values come only from the fields' state. toString shows type, channel and
 * destination but never the callback.
 */
package com.brarofen.push.protocol;

import java.util.List;

/**
 * 所有推送共有的部分：消息类型、来源渠道、投递目标，以及收到后要回调的地址
 */
public class StandardPushEntity {

  private int msgType;
  private String srcChannel;
  private int destType;
  /**
   * Null when the push asks for no callback; the getter returns it as is.
   */
  private Callback callback;

  public int getMsgType() {
    return msgType;
  }

  public String getSrcChannel() {
    return srcChannel;
  }

  public int getDestType() {
    return destType;
  }

  public Callback getCallback() {
    return callback;
  }

  @Override
  public String toString() {
    return "{msgType=" + msgType + ", srcChannel=" + srcChannel + ", destType=" + destType + "}";
  }

  /**
   * 收到推送后回调服务器：有 parameters 时 POST 表单，否则 GET
   */
  public static class Callback {
    private String url;
    /**
     * A list of pairs rather than a map, so duplicate keys and their order are preserved.
     */
    private List<Pair> parameters;
    private List<Pair> headers;

    public String getUrl() {
      return url;
    }

    public List<Pair> getParameters() {
      return parameters;
    }

    public List<Pair> getHeaders() {
      return headers;
    }

    @Override
    public String toString() {
      // Prints only the URL; parameters and headers are left out.
      return url;
    }

    public static class Pair {
      private String key;
      private String value;

      public String getKey() {
        return key;
      }

      public String getValue() {
        return value;
      }
    }
  }
}
