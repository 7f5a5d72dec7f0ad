/*
 * Immutable protobuf message, built with the Wire library, that carries one view log record: two
 * plain strings, a normalized URL string and four nested messages (ViewInfo, NormalInfo,
 * ReferInfo, FromInfo). Callers fill the public fields of the nested Builder, either directly or
 * through its chained setters, and then call build(). build() hands the builder to the private
 * constructor, which copies each value into a final field. equals and hashCode cover exactly the
 * seven declared fields, and the hash is cached in the inherited hashCode field after it is first
 * computed.
 */
package com.brarofen.satellite.log.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.brarofen.satellite.log.model.packages.FromInfo;
import com.brarofen.satellite.log.model.packages.NormalInfo;
import com.brarofen.satellite.log.model.packages.ReferInfo;
import com.brarofen.satellite.log.model.packages.ViewInfo;

import static com.squareup.wire.Message.Datatype.STRING;

public final class ViewLogInfo extends Message {

  /**
   * Fields left null in the builder stay null in the message, because nothing in this class
   * applies these constants.
   */
  public static final String DEFAULT_URL = "";
  public static final String DEFAULT_MODULE = "";
  public static final String DEFAULT_URL_NORMALIZE = "";

  @ProtoField(tag = 1, type = STRING)
  public final String url;

  @ProtoField(tag = 2, type = STRING)
  public final String module;

  @ProtoField(tag = 3)
  public final ViewInfo viewPackage;

  /**
   * This field is declared before tag 4, but encoded data identifies fields by tag number, not by
   * declaration order, so tags must not be renumbered.
   */
  @ProtoField(tag = 5, type = STRING)
  public final String url_normalize;

  @ProtoField(tag = 4)
  public final NormalInfo extras;

  @ProtoField(tag = 6)
  public final ReferInfo referPackage;

  @ProtoField(tag = 7)
  public final FromInfo fromPackage;

  private ViewLogInfo(Builder builder) {
    // Each field takes the reference the builder holds when build() runs, so later changes to the
    // builder do not reach this message.
    super(builder);
    this.url = builder.url;
    this.module = builder.module;
    this.viewPackage = builder.viewPackage;
    this.url_normalize = builder.url_normalize;
    this.extras = builder.extras;
    this.referPackage = builder.referPackage;
    this.fromPackage = builder.fromPackage;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ViewLogInfo)) return false;
    ViewLogInfo o = (ViewLogInfo) other;
    // The inherited null-safe comparison counts two null fields as equal, and any value outside
    // these seven fields plays no part in equality.
    return equals(url, o.url)
        && equals(module, o.module)
        && equals(viewPackage, o.viewPackage)
        && equals(url_normalize, o.url_normalize)
        && equals(extras, o.extras)
        && equals(referPackage, o.referPackage)
        && equals(fromPackage, o.fromPackage);
  }

  @Override
  public int hashCode() {
    // Zero marks the cache as empty, so a message whose fields all hash to zero, such as one with
    // every field null, recomputes the hash on every call.
    int result = hashCode;
    if (result == 0) {
      result = url != null ? url.hashCode() : 0;
      result = result * 37 + (module != null ? module.hashCode() : 0);
      result = result * 37 + (viewPackage != null ? viewPackage.hashCode() : 0);
      result = result * 37 + (url_normalize != null ? url_normalize.hashCode() : 0);
      result = result * 37 + (extras != null ? extras.hashCode() : 0);
      result = result * 37 + (referPackage != null ? referPackage.hashCode() : 0);
      result = result * 37 + (fromPackage != null ? fromPackage.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ViewLogInfo> {

    public String url;
    public String module;
    public ViewInfo viewPackage;
    public String url_normalize;
    public NormalInfo extras;
    public ReferInfo referPackage;
    public FromInfo fromPackage;

    public Builder() {
    }

    public Builder(ViewLogInfo message) {
      super(message);
      if (message == null) return;
      this.url = message.url;
      this.module = message.module;
      this.viewPackage = message.viewPackage;
      this.url_normalize = message.url_normalize;
      this.extras = message.extras;
      this.referPackage = message.referPackage;
      this.fromPackage = message.fromPackage;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder module(String module) {
      this.module = module;
      return this;
    }

    public Builder viewPackage(ViewInfo viewPackage) {
      this.viewPackage = viewPackage;
      return this;
    }

    public Builder url_normalize(String url_normalize) {
      this.url_normalize = url_normalize;
      return this;
    }

    public Builder extras(NormalInfo extras) {
      this.extras = extras;
      return this;
    }

    public Builder referPackage(ReferInfo referPackage) {
      this.referPackage = referPackage;
      return this;
    }

    public Builder fromPackage(FromInfo fromPackage) {
      this.fromPackage = fromPackage;
      return this;
    }

    @Override
    public ViewLogInfo build() {
      return new ViewLogInfo(this);
    }
  }
}
