/*
 * Immutable Wire protobuf message describing the client: five string fields and one 32-bit integer
 * under tags 1 to 6. A Builder collects values through public fields or chained setters, and
 * build() passes the builder to the private constructor, which copies each value into a final
 * field. equals and hashCode cover the six declared fields, and the hash is computed once and then
 * cached.
 */
package com.brarofen.satellite.log.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class ClientInfo extends Message {

  public static final String DEFAULT_SOURCE = "";
  public static final String DEFAULT_FIRST_SOURCE = "";
  public static final String DEFAULT_VERSION_NAME = "";
  /**
   * This is a boxed Integer like its field, so an unset version_code can be told apart from zero:
   * the message field stays null instead of taking this value.
   */
  public static final Integer DEFAULT_VERSION_CODE = 0;
  public static final String DEFAULT_PLATFORM = "";
  public static final String DEFAULT_LANGUAGE = "";

  @ProtoField(tag = 1, type = STRING)
  public final String source;

  @ProtoField(tag = 2, type = STRING)
  public final String first_source;

  @ProtoField(tag = 3, type = STRING)
  public final String version_name;

  @ProtoField(tag = 4, type = INT32)
  public final Integer version_code;

  @ProtoField(tag = 5, type = STRING)
  public final String platform;

  @ProtoField(tag = 6, type = STRING)
  public final String language;

  private ClientInfo(Builder builder) {
    super(builder);
    this.source = builder.source;
    this.first_source = builder.first_source;
    this.version_name = builder.version_name;
    this.version_code = builder.version_code;
    this.platform = builder.platform;
    this.language = builder.language;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ClientInfo)) return false;
    ClientInfo o = (ClientInfo) other;
    return equals(source, o.source)
        && equals(first_source, o.first_source)
        && equals(version_name, o.version_name)
        && equals(version_code, o.version_code)
        && equals(platform, o.platform)
        && equals(language, o.language);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = source != null ? source.hashCode() : 0;
      result = result * 37 + (first_source != null ? first_source.hashCode() : 0);
      result = result * 37 + (version_name != null ? version_name.hashCode() : 0);
      // Integer.hashCode is the int value itself, so a version_code of 5 adds exactly 5 at this
      // step, before the later multiplications by 37.
      result = result * 37 + (version_code != null ? version_code.hashCode() : 0);
      result = result * 37 + (platform != null ? platform.hashCode() : 0);
      result = result * 37 + (language != null ? language.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ClientInfo> {

    public String source;
    public String first_source;
    public String version_name;
    public Integer version_code;
    public String platform;
    public String language;

    public Builder() {
    }

    public Builder(ClientInfo message) {
      super(message);
      // A null message gives an empty builder with every field null, not an exception.
      if (message == null) return;
      this.source = message.source;
      this.first_source = message.first_source;
      this.version_name = message.version_name;
      this.version_code = message.version_code;
      this.platform = message.platform;
      this.language = message.language;
    }

    public Builder source(String source) {
      this.source = source;
      return this;
    }

    public Builder first_source(String first_source) {
      this.first_source = first_source;
      return this;
    }

    public Builder version_name(String version_name) {
      this.version_name = version_name;
      return this;
    }

    /**
     * The parameter is the boxed type, so passing null clears a value copied in from an existing
     * message.
     */
    public Builder version_code(Integer version_code) {
      this.version_code = version_code;
      return this;
    }

    public Builder platform(String platform) {
      this.platform = platform;
      return this;
    }

    public Builder language(String language) {
      this.language = language;
      return this;
    }

    @Override
    public ClientInfo build() {
      return new ClientInfo(this);
    }
  }
}
