/*
 * Wire message wrapping a repeated list of ClientInfo entries; it is built through its Builder and
 * compared by that list alone.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;

public final class ClientInfos extends Message {

  public static final List<ClientInfo> DEFAULT_CLIENTINFO = Collections.emptyList();

  @ProtoField(tag = 1, label = REPEATED)
  public final List<ClientInfo> clientInfo;

  private ClientInfos(Builder builder) {
    super(builder);
    this.clientInfo = immutableCopyOf(builder.clientInfo);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof ClientInfos))
      return false;
    ClientInfos other = (ClientInfos) o;
    return equals(clientInfo, other.clientInfo);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // An absent list hashes to 1, and the value is cached in the inherited field so later calls
      // skip the computation.
      result = clientInfo != null ? clientInfo.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ClientInfos> {

    public List<ClientInfo> clientInfo;

    public Builder() {
    }

    public Builder(ClientInfos message) {
      super(message);
      if (message == null)
        return;
      this.clientInfo = copyOf(message.clientInfo);
    }

    public Builder clientInfo(List<ClientInfo> clientInfo) {
      // Every ClientInfo in the list must be non-null, because checkForNulls rejects a null
      // element.
      this.clientInfo = checkForNulls(clientInfo);
      return this;
    }

    @Override
    public ClientInfos build() {
      // There is no checkRequiredFields call because this message has no required field, so an
      // empty builder still builds a valid message.
      return new ClientInfos(this);
    }
  }
}
