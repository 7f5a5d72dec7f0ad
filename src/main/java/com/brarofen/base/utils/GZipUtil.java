/*
 * Copies an input stream into gzip-compressed output in 4096-byte chunks.
 */
package com.brarofen.base.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip 压缩
 */
public class GZipUtil {

  public static void zip(InputStream input, OutputStream output) throws IOException {
    GZIPOutputStream gzip = new GZIPOutputStream(output);
    byte[] buffer = new byte[4096];
    int count;
    while ((count = input.read(buffer)) != -1) {
      gzip.write(buffer, 0, count);
    }
    // Writes the remaining compressed data and the gzip trailer but leaves the caller's output
    // stream open, unlike close.
    gzip.finish();
  }
}
