/*
 * Flattens a Wire protobuf message into a map from field name to the field value's toString, using
 * reflection. Nested messages are flattened into the same map recursively. A key that is already
 * present is never overwritten, so the first value seen for a name wins. A null message yields
 * null instead of an empty map.
 */
package com.brarofen.satellite.utils;

import android.util.Log;

import com.squareup.wire.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class MessageAdapter {

  public static HashMap<String, String> buildLogInfo(Message message) {
    HashMap<String, String> logInfo = new HashMap<String, String>();
    if (message == null) {
      Log.i("Parse Protobuf", "Message is null");
      logInfo = null;
    } else {
      // getDeclaredFields covers only the message's own class, not its superclasses; a field whose
      // value can't be read ends up null and is skipped.
      Field[] fields = message.getClass().getDeclaredFields();
      for (Field messageField : fields) {
        if (messageField == null) {
          Log.i("Parse Protobuf", "Message Field is null");
        } else if (Modifier.isStatic(messageField.getModifiers())) {
          Log.i("Parse Protobuf", "Message Field is static");
        } else {
          Object valueObject = null;
          try {
            valueObject = messageField.get(message);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Null fields (unset optional values) add no entry at all.
          if (valueObject == null) {
            Log.i("Parse Protobuf", "Value object is null");
          } else if (valueObject instanceof Message) {
            Message subMessage = (Message) valueObject;
            HashMap<String, String> subLogInfo = buildLogInfo(subMessage);
            if (subLogInfo != null) {
              // Drops the nested keys that are already present, so earlier keys keep their values;
              // for example, an outer id=1 plus a nested {id=2, name=x} adds only name=x.
              subLogInfo.keySet().removeAll(logInfo.keySet());
              logInfo.putAll(subLogInfo);
            }
          } else {
            String key = messageField.getName();
            // Non-message values such as lists, enums or byte strings are stored by their toString
            // form.
            String value = valueObject.toString();
            if (logInfo != null && logInfo.containsKey(key)) {
              Log.i("Parse Protobuf", "LogInfo contains the key already: " + key);
            } else {
              logInfo.put(key, value);
            }
          }
        }
      }
    }
    return logInfo;
  }


}
