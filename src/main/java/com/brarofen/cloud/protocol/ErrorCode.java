/*
 * Protobuf enum of result codes, each bound to a fixed wire number.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.ProtoEnum;

public enum ErrorCode implements ProtoEnum {
  /**
   * Zero marks success, and every failure code is positive.
   */
  EC_SUCCESS(0),
  EC_LOGIN_VALIDATE_FAIL(1),
  EC_NOT_LOGIN(2),
  EC_PEER_OFFLINE(3),
  EC_MISSING_ARGUMENT(4),
  EC_RESOURCE_UNAVAILABLE(5),
  EC_ACCOUNT_FAIL(6);

  private final int value;

  private ErrorCode(int value) {
    this.value = value;
  }

  /**
   * @return The value of the enum.
   */
  public int getValue() {
    return value;
  }
}
