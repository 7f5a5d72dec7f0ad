/*
 * An immutable Wire message that snapshots device settings. Wi-Fi, mobile data, auto brightness,
 * lock time and volume are required fields. Manual brightness, Bluetooth, GPS and touch vibration
 * are optional. Instances are made through Builder, whose build() checks the required fields
 * before the private constructor copies the values. equals and hashCode cover all nine fields, and
 * the hash is cached.
 */
package com.solronex.models;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 系统设置项的状态
 */
public final class StatusInfo extends Message {

  /**
   * Tags 1-9 identify fields on the wire; renumbering one breaks reading of data already written.
   */
  @ProtoField(tag = 1, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean wifiOpen;

  @ProtoField(tag = 2, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean dataOpen;

  @ProtoField(tag = 3, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean screenBrightnessAuto;

  /**
   * Optional, so a built message may carry null here; unboxing it without a check throws.
   */
  @ProtoField(tag = 4, type = Message.Datatype.INT32, label = Message.Label.OPTIONAL)
  public final Integer screenBrightness;

  @ProtoField(tag = 5, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
  public final Integer screenLockTime;

  @ProtoField(tag = 6, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
  public final Integer volume;

  /**
   * This and the next two flags are optional, so each may be null as well as true or false.
   */
  @ProtoField(tag = 7, type = Message.Datatype.BOOL, label = Message.Label.OPTIONAL)
  public final Boolean bluetoothOpen;

  @ProtoField(tag = 8, type = Message.Datatype.BOOL, label = Message.Label.OPTIONAL)
  public final Boolean gpsOpen;

  @ProtoField(tag = 9, type = Message.Datatype.BOOL, label = Message.Label.OPTIONAL)
  public final Boolean touchVibratorOpen;

  /**
   * Reached only from Builder.build(), after the required-field check.
   */
  private StatusInfo(Builder builder) {
    super(builder);
    this.wifiOpen = builder.wifiOpen;
    this.dataOpen = builder.dataOpen;
    this.screenBrightnessAuto = builder.screenBrightnessAuto;
    this.screenBrightness = builder.screenBrightness;
    this.screenLockTime = builder.screenLockTime;
    this.volume = builder.volume;
    this.bluetoothOpen = builder.bluetoothOpen;
    this.gpsOpen = builder.gpsOpen;
    this.touchVibratorOpen = builder.touchVibratorOpen;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StatusInfo)) return false;
    StatusInfo o = (StatusInfo) other;
    // Compares all nine fields in declaration order with Message's two-argument equals helper.
    return equals(wifiOpen, o.wifiOpen)
        && equals(dataOpen, o.dataOpen)
        && equals(screenBrightnessAuto, o.screenBrightnessAuto)
        && equals(screenBrightness, o.screenBrightness)
        && equals(screenLockTime, o.screenLockTime)
        && equals(volume, o.volume)
        && equals(bluetoothOpen, o.bluetoothOpen)
        && equals(gpsOpen, o.gpsOpen)
        && equals(touchVibratorOpen, o.touchVibratorOpen);
  }

  @Override
  public int hashCode() {
    // A stored hash of 0 means not yet computed; any other value is returned without rereading the
    // fields.
    int result = hashCode;
    if (result == 0) {
      // Folds the fields by multiplying by 37, counting null as 0. For example, only wifiOpen true
      // and the rest null gives Boolean.TRUE.hashCode() times 37 to the eighth power, in int
      // arithmetic that may overflow.
      result = wifiOpen != null ? wifiOpen.hashCode() : 0;
      result = result * 37 + (dataOpen != null ? dataOpen.hashCode() : 0);
      result = result * 37 + (screenBrightnessAuto != null ? screenBrightnessAuto.hashCode() : 0);
      result = result * 37 + (screenBrightness != null ? screenBrightness.hashCode() : 0);
      result = result * 37 + (screenLockTime != null ? screenLockTime.hashCode() : 0);
      result = result * 37 + (volume != null ? volume.hashCode() : 0);
      result = result * 37 + (bluetoothOpen != null ? bluetoothOpen.hashCode() : 0);
      result = result * 37 + (gpsOpen != null ? gpsOpen.hashCode() : 0);
      result = result * 37 + (touchVibratorOpen != null ? touchVibratorOpen.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * A mutable staging object whose public fields can be set directly or through the chained
   * setters before build().
   */
  public static final class Builder extends Message.Builder<StatusInfo> {

    public Boolean wifiOpen;
    public Boolean dataOpen;
    public Boolean screenBrightnessAuto;
    public Integer screenBrightness;
    public Integer screenLockTime;
    public Integer volume;
    public Boolean bluetoothOpen;
    public Boolean gpsOpen;
    public Boolean touchVibratorOpen;

    public Builder() {
    }

    /**
     * Copies an existing snapshot so one setting can be changed and rebuilt; a null message leaves
     * every field null.
     */
    public Builder(StatusInfo message) {
      super(message);
      if (message == null) return;
      this.wifiOpen = message.wifiOpen;
      this.dataOpen = message.dataOpen;
      this.screenBrightnessAuto = message.screenBrightnessAuto;
      this.screenBrightness = message.screenBrightness;
      this.screenLockTime = message.screenLockTime;
      this.volume = message.volume;
      this.bluetoothOpen = message.bluetoothOpen;
      this.gpsOpen = message.gpsOpen;
      this.touchVibratorOpen = message.touchVibratorOpen;
    }

    public Builder wifiOpen(Boolean wifiOpen) {
      this.wifiOpen = wifiOpen;
      return this;
    }

    public Builder dataOpen(Boolean dataOpen) {
      this.dataOpen = dataOpen;
      return this;
    }

    public Builder screenBrightnessAuto(Boolean screenBrightnessAuto) {
      this.screenBrightnessAuto = screenBrightnessAuto;
      return this;
    }

    public Builder screenBrightness(Integer screenBrightness) {
      this.screenBrightness = screenBrightness;
      return this;
    }

    public Builder screenLockTime(Integer screenLockTime) {
      this.screenLockTime = screenLockTime;
      return this;
    }

    public Builder volume(Integer volume) {
      this.volume = volume;
      return this;
    }

    public Builder bluetoothOpen(Boolean bluetoothOpen) {
      this.bluetoothOpen = bluetoothOpen;
      return this;
    }

    public Builder gpsOpen(Boolean gpsOpen) {
      this.gpsOpen = gpsOpen;
      return this;
    }

    public Builder touchVibratorOpen(Boolean touchVibratorOpen) {
      this.touchVibratorOpen = touchVibratorOpen;
      return this;
    }

    @Override
    public StatusInfo build() {
      // Fails while wifiOpen, dataOpen, screenBrightnessAuto, screenLockTime or volume is null;
      // the four optional fields may stay unset.
      checkRequiredFields();
      return new StatusInfo(this);
    }
  }
}
