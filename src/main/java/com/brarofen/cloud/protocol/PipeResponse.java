/*
 * Immutable Wire protobuf response message that adds a required ErrorCode to the required PipeType
 * and the repeated KeyValue parameters. Fields are gathered on the nested Builder, and build()
 * rejects a missing type or errorCode. The constructor stores an immutable copy of the parameter
 * list. The Builder copy constructor takes a fresh mutable copy of that list, so a response can be
 * edited and rebuilt without changing the original.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PipeResponse extends Message {

  public static final PipeType DEFAULT_TYPE = PipeType.PT_PIPE;
  /**
   * This is the protobuf default only: an unset errorCode is not read as success, because build()
   * rejects it.
   */
  public static final ErrorCode DEFAULT_ERRORCODE = ErrorCode.EC_SUCCESS;
  public static final List<KeyValue> DEFAULT_PARAMETERS = Collections.emptyList();

  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.ENUM)
  public final PipeType type;

  @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.ENUM)
  public final ErrorCode errorCode;

  @ProtoField(label = Label.REPEATED, tag = 3)
  public final List<KeyValue> parameters;

  private PipeResponse(Builder builder) {
    super(builder);
    this.type = builder.type;
    this.errorCode = builder.errorCode;
    this.parameters = immutableCopyOf(builder.parameters);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PipeResponse)) return false;
    PipeResponse other = (PipeResponse) o;
    return equals(type, other.type)
        && equals(errorCode, other.errorCode)
        && equals(parameters, other.parameters);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash nests as (type*37 + errorCode)*37 + list hash and is cached. The enum parts use
    // identity hashes, so the result changes between JVM runs.
    return result != 0 ? result :
        (hashCode = (((type != null ? type.hashCode() : 0) * 37
            + (errorCode != null ? errorCode.hashCode() : 0)) * 37
            + (parameters != null ? parameters.hashCode() : 1)));
  }

  public static final class Builder extends Message.Builder<PipeResponse> {

    public PipeType type;
    public ErrorCode errorCode;
    public List<KeyValue> parameters;

    public Builder() {
    }

    public Builder(PipeResponse message) {
      super(message);
      if (message != null) {
        this.type = message.type;
        this.errorCode = message.errorCode;
        this.parameters = copyOf(message.parameters);
      }
    }

    public Builder type(PipeType type) {
      this.type = type;
      return this;
    }

    public Builder errorCode(ErrorCode errorCode) {
      this.errorCode = errorCode;
      return this;
    }

    public Builder parameters(List<KeyValue> parameters) {
      // Rejects a list containing null elements.
      this.parameters = checkForNulls(parameters);
      return this;
    }

    @Override
    public PipeResponse build() {
      checkRequiredFields();
      return new PipeResponse(this);
    }
  }
}
