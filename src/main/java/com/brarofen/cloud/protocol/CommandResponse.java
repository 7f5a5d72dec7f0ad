/*
 * Immutable Wire message for a server reply or notification: a required command type, transaction
 * id and error code, plus repeated KeyValue parameters. SimpleConnectionManager reads
 * transactionId to find the waiting command, and reads type and parameters to handle CT_RECONNECT
 * notifications. Builder gathers the fields, and build() refuses a message that is missing any of
 * the three required ones.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class CommandResponse extends Message {

  /**
   * Defaults for absent fields (CT_LOGIN, 0, EC_SUCCESS and an empty list); nothing in this class
   * assigns them.
   */
  public static final CommandType DEFAULT_TYPE = CommandType.CT_LOGIN;
  public static final Integer DEFAULT_TRANSACTIONID = 0;
  public static final ErrorCode DEFAULT_ERRORCODE = ErrorCode.EC_SUCCESS;
  public static final List<KeyValue> DEFAULT_PARAMETERS = Collections.emptyList();

  @ProtoField(tag = 1, type = ENUM, label = REQUIRED)
  public final CommandType type;

  /**
   * SimpleConnectionManager unboxes this to int, so it must be set; build() enforces that.
   */
  @ProtoField(tag = 2, type = INT32, label = REQUIRED)
  public final Integer transactionId;

  @ProtoField(tag = 3, type = ENUM, label = REQUIRED)
  public final ErrorCode errorCode;

  /**
   * Each entry's key decides how its value bytes are decoded, for example KEY_WAIT_TIME as a
   * LongValue and KEY_RECONNECT_SERVER as UTF-8 text.
   */
  @ProtoField(tag = 4, label = REPEATED)
  public final List<KeyValue> parameters;

  private CommandResponse(Builder builder) {
    super(builder);
    this.type = builder.type;
    this.transactionId = builder.transactionId;
    this.errorCode = builder.errorCode;
    this.parameters = immutableCopyOf(builder.parameters);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof CommandResponse))
      return false;
    CommandResponse other = (CommandResponse) o;
    return equals(type, other.type)
        && equals(transactionId, other.transactionId)
        && equals(errorCode, other.errorCode)
        && equals(parameters, other.parameters);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // With all fields null the steps give 0, 0, 0 and then 0*37+1 = 1, which is then cached in the
    // inherited field.
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (transactionId != null ? transactionId.hashCode() : 0);
      result = result * 37 + (errorCode != null ? errorCode.hashCode() : 0);
      result = result * 37 + (parameters != null ? parameters.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CommandResponse> {

    public CommandType type;
    public Integer transactionId;
    public ErrorCode errorCode;
    public List<KeyValue> parameters;

    public Builder() {
    }

    /**
     * A null message leaves an empty builder; otherwise the parameter list is copied.
     */
    public Builder(CommandResponse message) {
      super(message);
      if (message == null)
        return;
      this.type = message.type;
      this.transactionId = message.transactionId;
      this.errorCode = message.errorCode;
      this.parameters = copyOf(message.parameters);
    }

    public Builder type(CommandType type) {
      this.type = type;
      return this;
    }

    public Builder transactionId(Integer transactionId) {
      this.transactionId = transactionId;
      return this;
    }

    public Builder errorCode(ErrorCode errorCode) {
      this.errorCode = errorCode;
      return this;
    }

    public Builder parameters(List<KeyValue> parameters) {
      this.parameters = checkForNulls(parameters);
      return this;
    }

    @Override
    public CommandResponse build() {
      // Throws if type, transactionId or errorCode is null.
      checkRequiredFields();
      return new CommandResponse(this);
    }
  }
}
