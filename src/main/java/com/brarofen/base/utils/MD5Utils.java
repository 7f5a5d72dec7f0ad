package com.brarofen.base.utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

  /**
   * @return the MD5 digest of the UTF-8 bytes of {@code text}, as 32 lowercase hex digits
   */
  public static String md5Digest(String text) throws IOException {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) {
        // The mask maps each byte to 0–255, so each byte gives exactly two digits, e.g. 10 gives
        // "0a".
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      // Wrapped so callers handle a single checked exception type.
      throw new IOException(e);
    }
  }
}
