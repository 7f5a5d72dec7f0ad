/*
 * Encrypts a stream with AES in 4096-byte chunks and derives a 16-byte key from the MD5 of the
 * package name. Neither stream is closed here.
 */
package com.brarofen.base.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/ECB/PKCS5Padding）
 */
public class CipherUtil {

  private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

  public static void encrypt(InputStream input, OutputStream output, byte[] key)
      throws GeneralSecurityException, IOException {
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    byte[] buffer = new byte[4096];
    int count;
    while ((count = input.read(buffer)) != -1) {
      byte[] block = cipher.update(buffer, 0, count);
      // update returns null when the bytes read are too few to complete a block. For example, a
      // 10-byte read produces nothing until more data arrives or doFinal runs.
      if (block != null) {
        output.write(block);
      }
    }
    // Emits the buffered remainder plus PKCS5 padding, so the output is rounded up to the next
    // multiple of 16. A 16-byte input gives 32 bytes.
    output.write(cipher.doFinal());
  }

  /**
   * 第 2 版密钥：应用包名的 MD5（16 字节，AES-128）
   */
  public static byte[] getAESKey(Context context) throws GeneralSecurityException {
    return MessageDigest.getInstance("MD5").digest(context.getPackageName().getBytes());
  }
}
