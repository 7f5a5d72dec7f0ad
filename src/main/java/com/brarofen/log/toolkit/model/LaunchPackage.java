/*
 * Wire protobuf message for one launch, holding name, type, activity class and intent URI as
 * string fields 1 to 4, plus a nested LaunchSourcePackage at tag 5. It is filled through the
 * mutable Builder, whose values are copied into final fields.
 */
package com.brarofen.log.toolkit.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class LaunchPackage extends Message {

  /**
   * Tag numbers identify fields in the encoded bytes. Changing or reusing one breaks decoding of
   * data written with the old numbers.
   */
  @ProtoField(tag = 1, type = STRING)
  public final String launch_name;

  @ProtoField(tag = 2, type = STRING)
  public final String launch_type;

  @ProtoField(tag = 3, type = STRING)
  public final String launch_activity;

  @ProtoField(tag = 4, type = STRING)
  public final String launch_intent;

  /**
   * The nested source message. It is null when the launch source executor returns null.
   */
  @ProtoField(tag = 5)
  public final LaunchSourcePackage sourcePackage;

  private LaunchPackage(Builder builder) {
    super(builder);
    this.launch_name = builder.launch_name;
    this.launch_type = builder.launch_type;
    this.launch_activity = builder.launch_activity;
    this.launch_intent = builder.launch_intent;
    this.sourcePackage = builder.sourcePackage;
  }

  /**
   * Setters return the builder for chaining. Any field left unset stays null in the built message.
   */
  public static final class Builder extends Message.Builder<LaunchPackage> {

    public String launch_name;
    public String launch_type;
    public String launch_activity;
    public String launch_intent;
    public LaunchSourcePackage sourcePackage;

    public Builder launch_name(String launch_name) {
      this.launch_name = launch_name;
      return this;
    }

    public Builder launch_type(String launch_type) {
      this.launch_type = launch_type;
      return this;
    }

    public Builder launch_activity(String launch_activity) {
      this.launch_activity = launch_activity;
      return this;
    }

    public Builder launch_intent(String launch_intent) {
      this.launch_intent = launch_intent;
      return this;
    }

    public Builder sourcePackage(LaunchSourcePackage sourcePackage) {
      this.sourcePackage = sourcePackage;
      return this;
    }

    @Override
    public LaunchPackage build() {
      return new LaunchPackage(this);
    }
  }
}
