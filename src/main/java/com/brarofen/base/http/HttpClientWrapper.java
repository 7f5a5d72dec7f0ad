/*
 * Sets a caller-supplied DefaultHttpClient to pick its routes through the JVM's default
 * ProxySelector, so requests follow system proxy settings, then returns that same instance.
 */
package com.brarofen.base.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.net.ProxySelector;

/**
 * SDK 的 HTTP 客户端：按 JVM 的代理设置（http.proxyHost / http.proxyPort）选路
 */
public class HttpClientWrapper {

  public static HttpClient newInstance(DefaultHttpClient client) {
    client.setRoutePlanner(new ProxySelectorRoutePlanner(
        client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    return client;
  }
}
