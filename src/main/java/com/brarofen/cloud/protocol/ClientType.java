/*
 * Protocol enum for client kinds; getValue returns the numbers 1 and 2 that are used on the wire.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.ProtoEnum;

public enum ClientType implements ProtoEnum {

  CT_PC(1),

  CT_ANDROID(2);

  private final int value;

  private ClientType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
