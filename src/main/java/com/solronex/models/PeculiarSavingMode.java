/*
 * An immutable Wire protobuf message that holds the power-saving options: seven required boolean
 * flags plus an optional TimingStrategy. Instances come only from the nested Builder, whose
 * build() checks the required fields before the private constructor copies the values in. equals
 * and hashCode cover all eight fields, and the hash is cached in the field inherited from Message.
 */
package com.solronex.models;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 智能省电模式的设置
 */
public final class PeculiarSavingMode extends Message {

  /**
   * Tag numbers identify fields on the wire; changing or reusing one breaks decoding of data
   * already written.
   */
  @ProtoField(tag = 1, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean strategy_open;

  /**
   * This is the only optional field, so a built message may hold null here and readers must check
   * it.
   */
  @ProtoField(tag = 2, label = Message.Label.OPTIONAL)
  public final TimingStrategy timing_strategy;

  @ProtoField(tag = 3, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean lock_screen_clear_open;

  @ProtoField(tag = 4, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean lock_screen_shut_wifi_open;

  @ProtoField(tag = 5, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean disable_screen_touch_feedback;

  @ProtoField(tag = 6, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean mute_mode_open;

  @ProtoField(tag = 7, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean low_battery_screen_brightness_open;

  @ProtoField(tag = 8, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
  public final Boolean low_battery_adjust_lock_screen_open;

  /**
   * Being private, this constructor can only be reached through Builder.build(), after the
   * required-field check.
   */
  private PeculiarSavingMode(Builder builder) {
    super(builder);
    this.strategy_open = builder.strategy_open;
    this.timing_strategy = builder.timing_strategy;
    this.lock_screen_clear_open = builder.lock_screen_clear_open;
    this.lock_screen_shut_wifi_open = builder.lock_screen_shut_wifi_open;
    this.disable_screen_touch_feedback = builder.disable_screen_touch_feedback;
    this.mute_mode_open = builder.mute_mode_open;
    this.low_battery_screen_brightness_open = builder.low_battery_screen_brightness_open;
    this.low_battery_adjust_lock_screen_open = builder.low_battery_adjust_lock_screen_open;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PeculiarSavingMode)) return false;
    PeculiarSavingMode o = (PeculiarSavingMode) other;
    // Compares every field with Message's two-argument equals helper, in declaration order.
    return equals(strategy_open, o.strategy_open)
        && equals(timing_strategy, o.timing_strategy)
        && equals(lock_screen_clear_open, o.lock_screen_clear_open)
        && equals(lock_screen_shut_wifi_open, o.lock_screen_shut_wifi_open)
        && equals(disable_screen_touch_feedback, o.disable_screen_touch_feedback)
        && equals(mute_mode_open, o.mute_mode_open)
        && equals(low_battery_screen_brightness_open, o.low_battery_screen_brightness_open)
        && equals(low_battery_adjust_lock_screen_open, o.low_battery_adjust_lock_screen_open);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache inherited from Message, and 0 means not yet computed. A message whose
    // real hash is 0 just recomputes it on each call.
    int result = hashCode;
    if (result == 0) {
      result = strategy_open != null ? strategy_open.hashCode() : 0;
      // Each step multiplies by 37 and adds the next field's hash, counting null as 0, so a
      // message with every field null hashes to 0.
      result = result * 37 + (timing_strategy != null ? timing_strategy.hashCode() : 0);
      result = result * 37 + (lock_screen_clear_open != null ? lock_screen_clear_open.hashCode() : 0);
      result = result * 37 + (lock_screen_shut_wifi_open != null ? lock_screen_shut_wifi_open.hashCode() : 0);
      result = result * 37 + (disable_screen_touch_feedback != null ? disable_screen_touch_feedback.hashCode() : 0);
      result = result * 37 + (mute_mode_open != null ? mute_mode_open.hashCode() : 0);
      result = result * 37 + (low_battery_screen_brightness_open != null ? low_battery_screen_brightness_open.hashCode() : 0);
      result = result * 37 + (low_battery_adjust_lock_screen_open != null ? low_battery_adjust_lock_screen_open.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * A mutable staging object: its fields are public and can be set directly or through the chained
   * setters.
   */
  public static final class Builder extends Message.Builder<PeculiarSavingMode> {

    public Boolean strategy_open;
    public TimingStrategy timing_strategy;
    public Boolean lock_screen_clear_open;
    public Boolean lock_screen_shut_wifi_open;
    public Boolean disable_screen_touch_feedback;
    public Boolean mute_mode_open;
    public Boolean low_battery_screen_brightness_open;
    public Boolean low_battery_adjust_lock_screen_open;

    public Builder() {
    }

    /**
     * Starts from an existing message's values, so one flag can be changed and rebuilt; a null
     * message leaves every field null.
     */
    public Builder(PeculiarSavingMode message) {
      super(message);
      if (message == null) return;
      this.strategy_open = message.strategy_open;
      this.timing_strategy = message.timing_strategy;
      this.lock_screen_clear_open = message.lock_screen_clear_open;
      this.lock_screen_shut_wifi_open = message.lock_screen_shut_wifi_open;
      this.disable_screen_touch_feedback = message.disable_screen_touch_feedback;
      this.mute_mode_open = message.mute_mode_open;
      this.low_battery_screen_brightness_open = message.low_battery_screen_brightness_open;
      this.low_battery_adjust_lock_screen_open = message.low_battery_adjust_lock_screen_open;
    }

    public Builder strategy_open(Boolean strategy_open) {
      this.strategy_open = strategy_open;
      return this;
    }

    public Builder timing_strategy(TimingStrategy timing_strategy) {
      this.timing_strategy = timing_strategy;
      return this;
    }

    public Builder lock_screen_clear_open(Boolean lock_screen_clear_open) {
      this.lock_screen_clear_open = lock_screen_clear_open;
      return this;
    }

    public Builder lock_screen_shut_wifi_open(Boolean lock_screen_shut_wifi_open) {
      this.lock_screen_shut_wifi_open = lock_screen_shut_wifi_open;
      return this;
    }

    public Builder disable_screen_touch_feedback(Boolean disable_screen_touch_feedback) {
      this.disable_screen_touch_feedback = disable_screen_touch_feedback;
      return this;
    }

    public Builder mute_mode_open(Boolean mute_mode_open) {
      this.mute_mode_open = mute_mode_open;
      return this;
    }

    public Builder low_battery_screen_brightness_open(Boolean low_battery_screen_brightness_open) {
      this.low_battery_screen_brightness_open = low_battery_screen_brightness_open;
      return this;
    }

    public Builder low_battery_adjust_lock_screen_open(Boolean low_battery_adjust_lock_screen_open) {
      this.low_battery_adjust_lock_screen_open = low_battery_adjust_lock_screen_open;
      return this;
    }

    @Override
    public PeculiarSavingMode build() {
      // Fails if any REQUIRED field is still null, so timing_strategy is the only field that may
      // be left unset.
      checkRequiredFields();
      return new PeculiarSavingMode(this);
    }
  }
}
