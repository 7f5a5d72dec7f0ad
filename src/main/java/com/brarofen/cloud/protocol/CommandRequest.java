/*
 * Immutable Wire message for a command sent to the server: a required command type and transaction
 * id, plus repeated KeyValue parameters and NameValue attributes. Builder collects the fields,
 * build() checks the two required ones, and the private constructor copies both lists into
 * unmodifiable ones. CommandResponse carries a transactionId field with the same tag, which is
 * what SimpleConnectionManager uses to pair replies with pending commands.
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

public final class CommandRequest extends Message {

  /**
   * The DEFAULT_ constants name the values to assume for a null field; CT_LOGIN and 0 are not
   * applied by this class.
   */
  public static final CommandType DEFAULT_TYPE = CommandType.CT_LOGIN;
  public static final Integer DEFAULT_TRANSACTIONID = 0;
  public static final List<KeyValue> DEFAULT_PARAMETER = Collections.emptyList();
  public static final List<NameValue> DEFAULT_ATTRIBUTE = Collections.emptyList();

  @ProtoField(tag = 1, type = ENUM, label = REQUIRED)
  public final CommandType type;

  /**
   * Required: build() throws if it is null.
   */
  @ProtoField(tag = 2, type = INT32, label = REQUIRED)
  public final Integer transactionId;

  /**
   * This list is named parameter, while CommandResponse names its list parameters; both hold
   * KeyValue entries.
   */
  @ProtoField(tag = 3, label = REPEATED)
  public final List<KeyValue> parameter;

  @ProtoField(tag = 4, label = REPEATED)
  public final List<NameValue> attribute;

  private CommandRequest(Builder builder) {
    super(builder);
    this.type = builder.type;
    this.transactionId = builder.transactionId;
    this.parameter = immutableCopyOf(builder.parameter);
    this.attribute = immutableCopyOf(builder.attribute);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof CommandRequest))
      return false;
    CommandRequest other = (CommandRequest) o;
    // Two requests are equal when the type, the id and both lists match element by element.
    return equals(type, other.type)
        && equals(transactionId, other.transactionId)
        && equals(parameter, other.parameter)
        && equals(attribute, other.attribute);
  }

  @Override
  public int hashCode() {
    // Cached like the other messages. With every field null the steps give 0 and 0, then 0*37+1 =
    // 1 and 1*37+1 = 38 for the two absent lists.
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (transactionId != null ? transactionId.hashCode() : 0);
      result = result * 37 + (parameter != null ? parameter.hashCode() : 1);
      result = result * 37 + (attribute != null ? attribute.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CommandRequest> {

    public CommandType type;
    public Integer transactionId;
    public List<KeyValue> parameter;
    public List<NameValue> attribute;

    public Builder() {
    }

    /**
     * Copy constructor; copyOf gives the builder its own lists, so edits to them do not touch the
     * source message.
     */
    public Builder(CommandRequest message) {
      super(message);
      if (message == null)
        return;
      this.type = message.type;
      this.transactionId = message.transactionId;
      this.parameter = copyOf(message.parameter);
      this.attribute = copyOf(message.attribute);
    }

    public Builder type(CommandType type) {
      this.type = type;
      return this;
    }

    public Builder transactionId(Integer transactionId) {
      this.transactionId = transactionId;
      return this;
    }

    public Builder parameter(List<KeyValue> parameter) {
      this.parameter = checkForNulls(parameter);
      return this;
    }

    public Builder attribute(List<NameValue> attribute) {
      this.attribute = checkForNulls(attribute);
      return this;
    }

    @Override
    public CommandRequest build() {
      checkRequiredFields();
      return new CommandRequest(this);
    }
  }
}
