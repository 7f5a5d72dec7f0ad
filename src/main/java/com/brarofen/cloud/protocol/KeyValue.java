/*
 * Immutable Wire protobuf message that pairs a KEY with raw bytes, and both fields are required.
 * Values are set on the nested Builder. build() runs checkRequiredFields to reject a missing key
 * or value before the private constructor copies them across, so every built instance has both
 * set.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.ByteString;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class KeyValue extends Message {

  public static final KEY DEFAULT_KEY = KEY.KEY_ID;
  public static final ByteString DEFAULT_VALUE = ByteString.EMPTY;

  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.ENUM)
  public final KEY key;

  @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.BYTES)
  public final ByteString value;

  private KeyValue(Builder builder) {
    super(builder);
    this.key = builder.key;
    this.value = builder.value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof KeyValue)) return false;
    KeyValue other = (KeyValue) o;
    return equals(key, other.key)
        && equals(value, other.value);
  }

  @Override
  public int hashCode() {
    // The hash is cached after the first call. The key is an enum, whose hash is its identity
    // hash, so this value can differ between JVM runs and must not be persisted or compared across
    // processes.
    int result = hashCode;
    return result != 0 ? result :
        (hashCode = (((key != null ? key.hashCode() : 0) * 37)
        + (value != null ? value.hashCode() : 0)));
  }

  public static final class Builder extends Message.Builder<KeyValue> {

    public KEY key;
    public ByteString value;

    public Builder() {
    }

    public Builder(KeyValue message) {
      super(message);
      if (message != null) {
        this.key = message.key;
        this.value = message.value;
      }
    }

    public Builder key(KEY key) {
      this.key = key;
      return this;
    }

    public Builder value(ByteString value) {
      this.value = value;
      return this;
    }

    @Override
    public KeyValue build() {
      checkRequiredFields();
      return new KeyValue(this);
    }
  }
}
