/*
 * Immutable Wire protobuf message wrapping one required 64-bit integer, built through its nested
 * Builder, whose build() refuses an unset val.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LongValue extends Message {

  /**
   * This is the protobuf default only: an unset val stays null on the builder, and build() rejects
   * it rather than substituting 0.
   */
  public static final Long DEFAULT_VAL = 0L;

  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT64)
  public final Long val;

  private LongValue(Builder builder) {
    super(builder);
    this.val = builder.val;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LongValue)) return false;
    LongValue other = (LongValue) o;
    return equals(val, other.val);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A computed hash of 0, as for val 0, is recomputed on every call, because 0 means not cached.
    return result != 0 ? result : (hashCode = (val != null ? val.hashCode() : 0));
  }

  public static final class Builder extends Message.Builder<LongValue> {

    public Long val;

    public Builder() {
    }

    public Builder(LongValue message) {
      super(message);
      if (message != null) this.val = message.val;
    }

    public Builder val(Long val) {
      this.val = val;
      return this;
    }

    @Override
    public LongValue build() {
      checkRequiredFields();
      return new LongValue(this);
    }
  }
}
