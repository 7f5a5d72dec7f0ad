package com.brarofen.rpc.http.client;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

/**
 * SDK 的 HTTP 客户端：Apache DefaultHttpClient，走 JVM 的代理设置（http.proxyHost / http.proxyPort）
 */
public class PhoenixHttpClient extends DefaultHttpClient {

    @Override
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new SystemDefaultRoutePlanner(ProxySelector.getDefault());
    }
}
