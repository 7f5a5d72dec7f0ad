/*
 * Stand-in for the maker's log server (http://log.example/p/android). A small HTTP server on
 * 127.0.0.1, reached through the JVM's http.proxyHost/http.proxyPort setting: it takes the
 * uploaded log file, undoes the AES encryption (key version 2: MD5 of the app's package name,
 * AES/ECB/PKCS5Padding) and the gzip, and keeps the header line and the events it got.
 */
package stubs.log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LogServer {

  private static final Type LINE_TYPE = new TypeToken<Map<String, String>>() {}.getType();

  public final List<Map<String, String>> headers = new CopyOnWriteArrayList<Map<String, String>>();
  public final List<Map<String, String>> events = new CopyOnWriteArrayList<Map<String, String>>();

  private final HttpServer server;
  private final byte[] key;

  public LogServer(String packageName) throws Exception {
    key = MessageDigest.getInstance("MD5").digest(packageName.getBytes("UTF-8"));
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/p/android", this::handle);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Waits up to timeoutMillis for an event of that name and returns it, or null. */
  public Map<String, String> awaitEvent(String event, long timeoutMillis) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMillis;
    do {
      for (Map<String, String> line : events) {
        if (event.equals(line.get("event"))) {
          return line;
        }
      }
      Thread.sleep(50);
    } while (System.currentTimeMillis() < end);
    return null;
  }

  /**
   * A request gets 200 only if it is a POST for host log.example, its query holds key_version=2,
   * and its body decrypts and unzips without an exception; anything else gets 400. The header and
   * events are stored together, and only after the response is closed, so awaitEvent sees an
   * upload's events only once it has been answered.
   */
  private void handle(HttpExchange exchange) throws IOException {
    URI uri = exchange.getRequestURI();
    int status = 400;
    Map<String, String> header = null;
    List<Map<String, String>> got = new ArrayList<Map<String, String>>();
    if ("POST".equals(exchange.getRequestMethod()) && "log.example".equals(uri.getHost())
        && uri.getQuery() != null && uri.getQuery().contains("key_version=2")) {
      try {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] zipped = cipher.doFinal(readAll(exchange.getRequestBody()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(
            new GZIPInputStream(new ByteArrayInputStream(zipped)), "UTF-8"));
        Gson gson = new Gson();
        header = gson.fromJson(reader.readLine(), LINE_TYPE);
        for (String line; (line = reader.readLine()) != null; ) {
          got.add(gson.<Map<String, String>>fromJson(line, LINE_TYPE));
        }
        status = 200;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    exchange.sendResponseHeaders(status, -1);
    exchange.close();
    if (status == 200) {
      headers.add(header);
      events.addAll(got);
    }
  }

  private static byte[] readAll(InputStream input) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int count; (count = input.read(buffer)) != -1; ) {
      output.write(buffer, 0, count);
    }
    return output.toByteArray();
  }
}
