/*
 * Immutable Wire protocol-buffer message describing one client: a required id and client type,
 * plus an optional model, client id, ip, port as text, network type, connection flag, auth code
 * and a repeated list of NameValue attributes. Instances come from Builder.build(), which checks
 * the two required fields before the private constructor copies the builder's values into final
 * fields. equals compares every field, and hashCode caches its result.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ClientInfo extends Message {

  /**
   * The DEFAULT_ constants name the value a reader should assume when a field is null; this class
   * never fills fields from them itself.
   */
  public static final String DEFAULT_ID = "";
  public static final ClientType DEFAULT_CLIENTTYPE = ClientType.CT_PC;
  public static final String DEFAULT_MODEL = "";
  public static final String DEFAULT_CLIENTID = "";
  public static final String DEFAULT_IP = "";
  public static final String DEFAULT_PORT = "";
  public static final Integer DEFAULT_NETWORKTYPE = 0;
  public static final Boolean DEFAULT_ACCEPTCONNECTION = false;
  public static final String DEFAULT_AUTHCODE = "";
  public static final List<NameValue> DEFAULT_ATTRIBUTE = Collections.emptyList();

  /**
   * Fields are identified on the wire by tag number, not name, so changing a tag breaks
   * compatibility with already encoded data.
   */
  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String id;

  /**
   * Required like id: build() fails through checkRequiredFields if either one is null.
   */
  @ProtoField(tag = 2, type = ENUM, label = REQUIRED)
  public final ClientType clientType;

  @ProtoField(tag = 3, type = STRING)
  public final String model;

  @ProtoField(tag = 4, type = STRING)
  public final String clientId;

  @ProtoField(tag = 5, type = STRING)
  public final String ip;

  /**
   * The port is carried as a string here, unlike the int port used by the connection classes.
   */
  @ProtoField(tag = 6, type = STRING)
  public final String port;
  @ProtoField(tag = 7, type = INT32)
  public final Integer networkType;
  @ProtoField(tag = 8, type = BOOL)
  public final Boolean acceptConnection;
  /**
   * client verify code
   */
  @ProtoField(tag = 9, type = STRING)
  public final String authcode;
  @ProtoField(tag = 10, label = REPEATED)
  public final List<NameValue> attribute;

  private ClientInfo(Builder builder) {
    super(builder);
    this.id = builder.id;
    this.clientType = builder.clientType;
    this.model = builder.model;
    this.clientId = builder.clientId;
    this.ip = builder.ip;
    this.port = builder.port;
    this.networkType = builder.networkType;
    this.acceptConnection = builder.acceptConnection;
    this.authcode = builder.authcode;
    // immutableCopyOf gives the message its own unmodifiable list, so later changes to the
    // builder's list do not show through.
    this.attribute = immutableCopyOf(builder.attribute);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof ClientInfo))
      return false;
    ClientInfo other = (ClientInfo) o;
    // The static equals helper from Message compares values while tolerating null, so two distinct
    // objects with the same field values are equal.
    return equals(id, other.id)
        && equals(clientType, other.clientType)
        && equals(model, other.model)
        && equals(clientId, other.clientId)
        && equals(ip, other.ip)
        && equals(port, other.port)
        && equals(networkType, other.networkType)
        && equals(acceptConnection, other.acceptConnection)
        && equals(authcode, other.authcode)
        && equals(attribute, other.attribute);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed.
    // Example: a message whose fields are all null gets 0 from each scalar step and 1 for the
    // absent list, so the result is 1. A real hash of 0 would be recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = id != null ? id.hashCode() : 0;
      result = result * 37 + (clientType != null ? clientType.hashCode() : 0);
      result = result * 37 + (model != null ? model.hashCode() : 0);
      result = result * 37 + (clientId != null ? clientId.hashCode() : 0);
      result = result * 37 + (ip != null ? ip.hashCode() : 0);
      result = result * 37 + (port != null ? port.hashCode() : 0);
      result = result * 37 + (networkType != null ? networkType.hashCode() : 0);
      result = result * 37 + (acceptConnection != null ? acceptConnection.hashCode() : 0);
      result = result * 37 + (authcode != null ? authcode.hashCode() : 0);
      result = result * 37 + (attribute != null ? attribute.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ClientInfo> {

    public String id;
    public ClientType clientType;
    public String model;
    public String clientId;
    public String ip;
    public String port;
    public Integer networkType;
    public Boolean acceptConnection;
    public String authcode;
    public List<NameValue> attribute;

    public Builder() {
    }

    /**
     * Copy constructor for editing an existing message. Passing null leaves every field null, and
     * otherwise the attribute list is taken through copyOf.
     */
    public Builder(ClientInfo message) {
      super(message);
      if (message == null)
        return;
      this.id = message.id;
      this.clientType = message.clientType;
      this.model = message.model;
      this.clientId = message.clientId;
      this.ip = message.ip;
      this.port = message.port;
      this.networkType = message.networkType;
      this.acceptConnection = message.acceptConnection;
      this.authcode = message.authcode;
      this.attribute = copyOf(message.attribute);
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder clientType(ClientType clientType) {
      this.clientType = clientType;
      return this;
    }

    public Builder model(String model) {
      this.model = model;
      return this;
    }

    public Builder clientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder port(String port) {
      this.port = port;
      return this;
    }

    public Builder networkType(Integer networkType) {
      this.networkType = networkType;
      return this;
    }

    public Builder acceptConnection(Boolean acceptConnection) {
      this.acceptConnection = acceptConnection;
      return this;
    }

    public Builder authcode(String authcode) {
      this.authcode = authcode;
      return this;
    }

    public Builder attribute(List<NameValue> attribute) {
      // checkForNulls rejects a list that holds a null element before it is stored.
      this.attribute = checkForNulls(attribute);
      return this;
    }

    @Override
    public ClientInfo build() {
      // build() throws if id or clientType is still null.
      checkRequiredFields();
      return new ClientInfo(this);
    }
  }
}
