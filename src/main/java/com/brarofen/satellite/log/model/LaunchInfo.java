/*
 * Wire message that pairs a NormalInfo snapshot (field 1) with an intent string (field 2);
 * equality compares both fields, and the hash is cached after its first use.
 */
package com.brarofen.satellite.log.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.brarofen.satellite.log.model.packages.NormalInfo;

public final class LaunchInfo extends Message {
  public static final String DEFAULT_INTENT = "";

  @ProtoField(tag = 1)
  public final NormalInfo extras;

  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String intent;

  private LaunchInfo(Builder builder) {
    super(builder);
    this.extras = builder.extras;
    this.intent = builder.intent;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this)
      return true;
    if (!(other instanceof LaunchInfo))
      return false;
    LaunchInfo o = (LaunchInfo) other;
    // Two launch infos are equal when both extras and intent match, with two nulls counting as a
    // match.
    return equals(extras, o.extras) && equals(intent, o.intent);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = extras != null ? extras.hashCode() : 0;
      // Same 37-multiplier scheme: with extras hashing to 2 and a null intent, the result is
      // 2*37+0=74; a result of 0 is not kept and is recomputed.
      result = result * 37 + (intent != null ? intent.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LaunchInfo> {

    public NormalInfo extras;
    public String intent;

    public Builder() {
    }

    /**
     * Starting from an existing message copies both fields, so one can be changed before build.
     */
    public Builder(LaunchInfo message) {
      super(message);
      if (message == null)
        return;
      this.extras = message.extras;
      this.intent = message.intent;
    }

    public Builder extras(NormalInfo extras) {
      this.extras = extras;
      return this;
    }

    public Builder intent(String intent) {
      this.intent = intent;
      return this;
    }

    @Override
    public LaunchInfo build() {
      return new LaunchInfo(this);
    }
  }
}
