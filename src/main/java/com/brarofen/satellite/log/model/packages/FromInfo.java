/*
 * Immutable Wire protobuf message that records where a navigation came from: seven string fields
 * for the source element, name, action, module, URL, normalized URL and launch source. It is
 * filled through the nested Builder, whose build() hands itself to the private constructor so that
 * every value is copied into a final field. ViewLogInfo holds one of these as its tag 7 field.
 * Equality and hashing go field by field over the seven strings, and the hash is cached after the
 * first call.
 */
package com.brarofen.satellite.log.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class FromInfo extends Message {

  /**
   * The builder and constructor here never apply these empty-string defaults, so an unset field
   * stays null.
   */
  public static final String DEFAULT_FROM_ELEMENT = "";
  public static final String DEFAULT_FROM_NAME = "";
  public static final String DEFAULT_FROM_ACTION = "";
  public static final String DEFAULT_FROM_MODULE = "";
  public static final String DEFAULT_FROM_URL = "";
  public static final String DEFAULT_FROM_URL_NORMALIZE = "";
  public static final String DEFAULT_FROM_LAUNCH_SOURCE = "";

  @ProtoField(tag = 1, type = STRING)
  public final String from_element;

  @ProtoField(tag = 2, type = STRING)
  public final String from_name;

  @ProtoField(tag = 3, type = STRING)
  public final String from_action;

  @ProtoField(tag = 4, type = STRING)
  public final String from_module;

  @ProtoField(tag = 5, type = STRING)
  public final String from_url;

  /**
   * Tag 7 is declared ahead of tag 6, and since encoded data is matched by tag, the numbers must
   * stay fixed, not this order.
   */
  @ProtoField(tag = 7, type = STRING)
  public final String from_url_normalize;

  @ProtoField(tag = 6, type = STRING)
  public final String from_launch_source;

  private FromInfo(Builder builder) {
    super(builder);
    this.from_element = builder.from_element;
    this.from_name = builder.from_name;
    this.from_action = builder.from_action;
    this.from_module = builder.from_module;
    this.from_url = builder.from_url;
    this.from_url_normalize = builder.from_url_normalize;
    this.from_launch_source = builder.from_launch_source;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof FromInfo)) return false;
    FromInfo o = (FromInfo) other;
    // The order of comparisons only decides how soon a mismatch ends the check, not the result.
    return equals(from_element, o.from_element)
        && equals(from_name, o.from_name)
        && equals(from_action, o.from_action)
        && equals(from_module, o.from_module)
        && equals(from_url, o.from_url)
        && equals(from_url_normalize, o.from_url_normalize)
        && equals(from_launch_source, o.from_launch_source);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // If only from_element is set to "a", whose String hash is 97, each of the six later steps
      // multiplies by 37 and adds 0. The result is 97 times 37 to the sixth power, which overflows
      // int and wraps silently.
      result = from_element != null ? from_element.hashCode() : 0;
      result = result * 37 + (from_name != null ? from_name.hashCode() : 0);
      result = result * 37 + (from_action != null ? from_action.hashCode() : 0);
      result = result * 37 + (from_module != null ? from_module.hashCode() : 0);
      result = result * 37 + (from_url != null ? from_url.hashCode() : 0);
      result = result * 37 + (from_url_normalize != null ? from_url_normalize.hashCode() : 0);
      result = result * 37 + (from_launch_source != null ? from_launch_source.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<FromInfo> {

    public String from_element;
    public String from_name;
    public String from_action;
    public String from_module;
    public String from_url;
    public String from_url_normalize;
    public String from_launch_source;

    public Builder() {
    }

    /**
     * Only references are copied, and since strings are immutable, later setter calls change the
     * builder without touching the source message.
     */
    public Builder(FromInfo message) {
      super(message);
      if (message == null) return;
      this.from_element = message.from_element;
      this.from_name = message.from_name;
      this.from_action = message.from_action;
      this.from_module = message.from_module;
      this.from_url = message.from_url;
      this.from_url_normalize = message.from_url_normalize;
      this.from_launch_source = message.from_launch_source;
    }

    public Builder from_element(String from_element) {
      this.from_element = from_element;
      return this;
    }

    public Builder from_name(String from_name) {
      this.from_name = from_name;
      return this;
    }

    public Builder from_action(String from_action) {
      this.from_action = from_action;
      return this;
    }

    public Builder from_module(String from_module) {
      this.from_module = from_module;
      return this;
    }

    public Builder from_url(String from_url) {
      this.from_url = from_url;
      return this;
    }

    public Builder from_url_normalize(String from_url_normalize) {
      this.from_url_normalize = from_url_normalize;
      return this;
    }

    public Builder from_launch_source(String from_launch_source) {
      this.from_launch_source = from_launch_source;
      return this;
    }

    @Override
    public FromInfo build() {
      return new FromInfo(this);
    }
  }
}
