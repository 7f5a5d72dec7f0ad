/*
 * Immutable Wire protobuf request message carrying a required PipeType and a repeated list of
 * KeyValue parameters. The nested Builder collects both, and build() rejects a missing type. The
 * private constructor stores an immutable copy of the builder's list, so later changes to that
 * list do not reach the built message.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PipeRequest extends Message {

  public static final PipeType DEFAULT_TYPE = PipeType.PT_PIPE;
  public static final List<KeyValue> DEFAULT_PARAMETERS = Collections.emptyList();

  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.ENUM)
  public final PipeType type;

  @ProtoField(label = Label.REPEATED, tag = 2)
  public final List<KeyValue> parameters;

  private PipeRequest(Builder builder) {
    super(builder);
    this.type = builder.type;
    this.parameters = immutableCopyOf(builder.parameters);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PipeRequest)) return false;
    PipeRequest other = (PipeRequest) o;
    return equals(type, other.type)
        && equals(parameters, other.parameters);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Combined as type*37 + list hash and cached. Equal parameter lists in the same order hash
    // alike, but the enum part is an identity hash that varies between JVM runs.
    return result != 0 ? result :
        (hashCode = (((type != null ? type.hashCode() : 0) * 37) + (parameters != null ? parameters.hashCode() : 1)));
  }

  public static final class Builder extends Message.Builder<PipeRequest> {

    public PipeType type;
    public List<KeyValue> parameters;

    public Builder() {
    }

    public Builder(PipeRequest message) {
      super(message);
      if (message != null) {
        this.type = message.type;
        // Takes a mutable copy of the message's list, so a request can be edited and rebuilt
        // without touching the original.
        this.parameters = copyOf(message.parameters);
      }
    }

    public Builder type(PipeType type) {
      this.type = type;
      return this;
    }

    public Builder parameters(List<KeyValue> parameters) {
      // Throws if any element is null, so the stored list never holds null entries.
      this.parameters = checkForNulls(parameters);
      return this;
    }

    @Override
    public PipeRequest build() {
      checkRequiredFields();
      return new PipeRequest(this);
    }
  }
}
