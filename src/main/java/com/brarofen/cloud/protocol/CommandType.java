/*
 * Protobuf enum of command kinds, each bound to a fixed wire number.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.ProtoEnum;

public enum CommandType implements ProtoEnum {
  CT_LOGIN(1),
  CT_QUERY_PEERS(2),
  CT_CONNECT(3),
  CT_PEER_STATUS_CHANGED_NOTIFICATION(4),
  CT_RECONNECT(5),
  CT_SHARE(6),
  CT_NOTIFY_ONLINE(7),
  CT_GENERATE_AUTH_CODE(8),
  CT_PUSH(9),
  CT_ACCOUNT(10),
  CT_HEARTBEAT(11);

  /**
   * Wire number sent in place of the ordinal, so CT_LOGIN encodes as 1, not 0.
   */
  private final int value;

  private CommandType(int value) {
    this.value = value;
  }

  /**
   * @return The value of the enum.
   */
  public int getValue() {
    return value;
  }
}
