/*
 * Serializes any object to a JSON string using a fresh default Gson per call.
 */
package com.brarofen.base.utils;

import com.google.gson.Gson;

public class JsonSerializer {

  public static String toJson(Object object) {
    return new Gson().toJson(object);
  }
}
