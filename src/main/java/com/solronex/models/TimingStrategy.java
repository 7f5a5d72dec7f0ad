/*
 * Immutable protocol-buffer message that pairs a required period with the status info to apply
 * during it. Instances are made only through the nested Builder, whose build call checks that both
 * required fields are set before copying them into the message.
 */
package com.solronex.models;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TimingStrategy extends Message {

  @ProtoField(tag = 1, label = Message.Label.REQUIRED)
  public final Period period;

  /**
   * 在这个时间内需要设置的状态信息
   */
  @ProtoField(tag = 2, label = Message.Label.REQUIRED)
  public final StatusInfo statusInfo;

  private TimingStrategy(Builder builder) {
    super(builder);
    this.period = builder.period;
    this.statusInfo = builder.statusInfo;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TimingStrategy)) return false;
    TimingStrategy o = (TimingStrategy) other;
    return equals(period, o.period)
        && equals(statusInfo, o.statusInfo);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. For
    // example, field hashes 3 and 5 give 3*37+5 = 116, while a combined value of 0 is recomputed
    // on every call.
    int result = hashCode;
    if (result == 0) {
      result = period != null ? period.hashCode() : 0;
      result = result * 37 + (statusInfo != null ? statusInfo.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<TimingStrategy> {

    public Period period;
    public StatusInfo statusInfo;

    public Builder() {
    }

    /**
     * Copies both fields from an existing message; a null message leaves an empty builder.
     */
    public Builder(TimingStrategy message) {
      super(message);
      if (message == null) return;
      this.period = message.period;
      this.statusInfo = message.statusInfo;
    }

    public Builder period(Period period) {
      this.period = period;
      return this;
    }

    /**
     * 在这个时间内需要设置的状态信息
     */
    public Builder statusInfo(StatusInfo statusInfo) {
      this.statusInfo = statusInfo;
      return this;
    }

    @Override
    public TimingStrategy build() {
      checkRequiredFields();
      return new TimingStrategy(this);
    }
  }

}
