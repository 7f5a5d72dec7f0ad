/*
 * Immutable Wire protobuf message pairing a required name string with a required value string.
 * Callers fill the nested Builder through the chained setters or its public fields and then call
 * build(). build() rejects either field left null before the private constructor copies them.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class NameValue extends Message {

  /**
   * These are protobuf defaults only; build() never substitutes them, so an empty string must be
   * set explicitly.
   */
  public static final String DEFAULT_NAME = "";
  public static final String DEFAULT_VALUE = "";

  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
  public final String name;

  @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.STRING)
  public final String value;

  private NameValue(Builder builder) {
    super(builder);
    this.name = builder.name;
    this.value = builder.value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof NameValue)) return false;
    NameValue other = (NameValue) o;
    return equals(name, other.name)
        && equals(value, other.value);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Cached hash: name "a" and value "b" give 97*37+98 = 3687, and equal pairs hash alike.
    return result != 0 ? result :
        (hashCode = (((name != null ? name.hashCode() : 0) * 37)
        + (value != null ? value.hashCode() : 0)));
  }

  public static final class Builder extends Message.Builder<NameValue> {

    public String name;
    public String value;

    public Builder() {
    }

    public Builder(NameValue message) {
      super(message);
      if (message != null) {
        this.name = message.name;
        this.value = message.value;
      }
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder value(String value) {
      this.value = value;
      return this;
    }

    @Override
    public NameValue build() {
      checkRequiredFields();
      return new NameValue(this);
    }
  }
}
