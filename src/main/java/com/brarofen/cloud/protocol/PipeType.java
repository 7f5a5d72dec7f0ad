package com.brarofen.cloud.protocol;

import com.squareup.wire.ProtoEnum;

/**
 * Only PT_PIPE exists. It is the default type for both pipe messages.
 */
public enum PipeType implements ProtoEnum {
  PT_PIPE(1);

  private final int value;

  private PipeType(int value) {
    this.value = value;
  }

  /**
   * @return The value of the enum.
   */
  public int getValue() {
    return value;
  }
}
