package com.brarofen.rpc.http.client;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.net.ProxySelector;

/**
 * SDK 的 HTTP 客户端：按 JVM 的代理设置（http.proxyHost / http.proxyPort）选路
 */
public class PhoenixHttpClient extends DefaultHttpClient {

  public PhoenixHttpClient() {
    setRoutePlanner(new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(),
        ProxySelector.getDefault()));
  }
}
