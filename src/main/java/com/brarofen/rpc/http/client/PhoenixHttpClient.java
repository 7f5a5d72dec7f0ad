/*
 * DefaultHttpClient that routes through the JVM's default ProxySelector and buffers every response
 * body in memory through an interceptor. Callers therefore need not consume the stream for the
 * connection to be released for the next request.
 */
package com.brarofen.rpc.http.client;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.ProxySelector;

/**
 * SDK 的 HTTP 客户端：按 JVM 的代理设置（http.proxyHost / http.proxyPort）选路；
 * 响应读入内存，连接随即归还，下一次请求可以再用
 */
public class PhoenixHttpClient extends DefaultHttpClient {

  public PhoenixHttpClient() {
    setRoutePlanner(new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(),
        ProxySelector.getDefault()));
    addResponseInterceptor(new HttpResponseInterceptor() {
      @Override
      public void process(HttpResponse response, HttpContext context)
          throws HttpException, IOException {
        // Responses without a body, such as replies to HEAD, have no entity and are left
        // unchanged.
        if (response.getEntity() != null) {
          // Reads a non-repeatable body fully into memory, so a large response costs as many bytes
          // as its length.
          response.setEntity(new BufferedHttpEntity(response.getEntity()));
        }
      }
    });
  }
}
