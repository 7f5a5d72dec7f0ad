/*
 * Wire message for an error event: a NormalInfo snapshot as field 1 and a name string as field 2,
 * with equality and a cached hash over both fields.
 */
package com.brarofen.satellite.log.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.brarofen.satellite.log.model.packages.NormalInfo;

public final class ErrorInfo extends Message {
  public static final String DEFAULT_NAME = "";

  @ProtoField(tag = 1)
  public final NormalInfo extra;

  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String name;

  private ErrorInfo(Builder builder) {
    super(builder);
    this.extra = builder.extra;
    this.name = builder.name;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this)
      return true;
    if (!(other instanceof ErrorInfo))
      return false;
    ErrorInfo o = (ErrorInfo) other;
    // Both fields are compared null-safely through Message's equals helper, and only these two
    // fields are compared.
    return equals(extra, o.extra) && equals(name, o.name);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = extra != null ? extra.hashCode() : 0;
      // The fields combine as extra's hash times 37 plus name's hash; e.g. a null extra and name
      // "a" give 0*37+97=97.
      result = result * 37 + (name != null ? name.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ErrorInfo> {

    public NormalInfo extra;
    public String name;

    public Builder() {
    }

    /**
     * Copies both fields from message; a null message yields an empty builder.
     */
    public Builder(ErrorInfo message) {
      super(message);
      if (message == null)
        return;
      this.extra = message.extra;
      this.name = message.name;
    }

    public Builder extra(NormalInfo extra) {
      this.extra = extra;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public ErrorInfo build() {
      return new ErrorInfo(this);
    }
  }
}
