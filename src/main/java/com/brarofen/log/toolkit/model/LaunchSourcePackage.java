/*
 * Wire message with a single string field, launch_source at tag 1, filled through its Builder.
 */
package com.brarofen.log.toolkit.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

/**
 * 启动来源（如通知、快捷方式）
 */
public final class LaunchSourcePackage extends Message {

  @ProtoField(tag = 1, type = STRING)
  public final String launch_source;

  private LaunchSourcePackage(Builder builder) {
    super(builder);
    // Copied from the builder, so later changes to the builder do not affect this message.
    this.launch_source = builder.launch_source;
  }

  public static final class Builder extends Message.Builder<LaunchSourcePackage> {

    public String launch_source;

    /**
     * Returns the builder for chaining; if this is never called, launch_source stays null.
     */
    public Builder launch_source(String launch_source) {
      this.launch_source = launch_source;
      return this;
    }

    @Override
    public LaunchSourcePackage build() {
      return new LaunchSourcePackage(this);
    }
  }
}
