/*
 * Immutable Wire protobuf message wrapping a repeated list of strings, built through its nested
 * Builder. Nothing is required, so build() does no checks, and the constructor stores an immutable
 * copy of the builder's list.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class StringsValue extends Message {

  public static final List<String> DEFAULT_VAL = Collections.emptyList();

  @ProtoField(label = Label.REPEATED, tag = 1, type = Datatype.STRING)
  public final List<String> val;

  private StringsValue(Builder builder) {
    super(builder);
    this.val = immutableCopyOf(builder.val);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof StringsValue)) return false;
    StringsValue other = (StringsValue) o;
    return equals(val, other.val);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Cached list hash; by the List contract an empty list hashes to 1, so it is cached like any
    // other non-zero value.
    return result != 0 ? result : (hashCode = (val != null ? val.hashCode() : 0));
  }

  public static final class Builder extends Message.Builder<StringsValue> {

    public List<String> val;

    public Builder() {
    }

    public Builder(StringsValue message) {
      super(message);
      if (message != null) this.val = copyOf(message.val);
    }

    public Builder val(List<String> val) {
      // Stores the list as given; the copy is taken only at build(), so changes made to the list
      // before then are included.
      this.val = val;
      return this;
    }

    @Override
    public StringsValue build() {
      return new StringsValue(this);
    }
  }
}
