/*
 * Wire message whose only field is a NormalInfo snapshot (field 1); LogHelper.onActive builds it
 * and reports it as application.active.
 */
package com.brarofen.satellite.log.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.brarofen.satellite.log.model.packages.NormalInfo;

public final class ActiveInfo extends Message {

  @ProtoField(tag = 1)
  public final NormalInfo extras;

  private ActiveInfo(Builder builder) {
    super(builder);
    this.extras = builder.extras;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this)
      return true;
    if (!(other instanceof ActiveInfo))
      return false;
    return equals(extras, ((ActiveInfo) other).extras);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, with 0 meaning not yet computed, so a message
    // whose hash is 0, such as one with null extras, recomputes it on each call.
    int result = hashCode;
    if (result == 0) {
      result = extras != null ? extras.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ActiveInfo> {

    public NormalInfo extras;

    public Builder() {
    }

    /**
     * Copy constructor; a null message leaves the builder empty.
     */
    public Builder(ActiveInfo message) {
      super(message);
      if (message == null)
        return;
      this.extras = message.extras;
    }

    public Builder extras(NormalInfo extras) {
      this.extras = extras;
      return this;
    }

    @Override
    public ActiveInfo build() {
      return new ActiveInfo(this);
    }
  }
}
