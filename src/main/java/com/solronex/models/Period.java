/*
 * An immutable Wire message for one daily time range, given as start hour and minute and end hour
 * and minute, all four required INT32 fields. Instances are made through Builder, whose build()
 * rejects any unset field. equals and hashCode use all four values, and the hash is cached in the
 * field inherited from Message.
 */
package com.solronex.models;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 每天的一个时间段
 */
public final class Period extends Message {

  /**
   * No range is checked here; each field holds whatever integer the builder was given.
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
  public final Integer startHour;

  @ProtoField(tag = 2, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
  public final Integer startMin;

  @ProtoField(tag = 3, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
  public final Integer endHour;

  @ProtoField(tag = 4, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
  public final Integer endMin;

  private Period(Builder builder) {
    super(builder);
    this.startHour = builder.startHour;
    this.startMin = builder.startMin;
    this.endHour = builder.endHour;
    this.endMin = builder.endMin;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Period)) return false;
    Period o = (Period) other;
    // Two periods are equal only when all four values match, so 22:30-06:00 differs from
    // 22:30-06:01.
    return equals(startHour, o.startHour)
        && equals(startMin, o.startMin)
        && equals(endHour, o.endHour)
        && equals(endMin, o.endMin);
  }

  @Override
  public int hashCode() {
    // The cached hash is inherited from Message, and 0 means not yet computed.
    int result = hashCode;
    if (result == 0) {
      // For 22:30-06:00 the fold gives 22*37+30=844, then 844*37+6=31234, then 31234*37+0=1155658.
      result = startHour != null ? startHour.hashCode() : 0;
      result = result * 37 + (startMin != null ? startMin.hashCode() : 0);
      result = result * 37 + (endHour != null ? endHour.hashCode() : 0);
      result = result * 37 + (endMin != null ? endMin.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Period> {

    public Integer startHour;
    public Integer startMin;
    public Integer endHour;
    public Integer endMin;

    public Builder() {
    }

    /**
     * Copies an existing period so it can be edited and rebuilt; a null message leaves all four
     * fields null.
     */
    public Builder(Period message) {
      super(message);
      if (message == null) return;
      this.startHour = message.startHour;
      this.startMin = message.startMin;
      this.endHour = message.endHour;
      this.endMin = message.endMin;
    }

    public Builder startHour(Integer startHour) {
      this.startHour = startHour;
      return this;
    }

    public Builder startMin(Integer startMin) {
      this.startMin = startMin;
      return this;
    }

    public Builder endHour(Integer endHour) {
      this.endHour = endHour;
      return this;
    }

    public Builder endMin(Integer endMin) {
      this.endMin = endMin;
      return this;
    }

    @Override
    public Period build() {
      // Fails while any of the four fields is null, so a half-filled builder cannot produce a
      // Period.
      checkRequiredFields();
      return new Period(this);
    }
  }
}
