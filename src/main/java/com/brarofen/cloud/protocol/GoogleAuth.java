/*
 * Immutable Wire protobuf message holding two optional strings, a token and an auth code, built
 * through its nested Builder. Callers set the builder's public fields directly or through the
 * chained setters, then call build(), which copies them into the final fields. Neither field is
 * required, so build() checks nothing, and an unset field stays null rather than taking its
 * DEFAULT_ value.
 */
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GoogleAuth extends Message {

  public static final String DEFAULT_TOKEN = "";
  public static final String DEFAULT_AUTHCODE = "";

  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String token;

  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String authcode;

  private GoogleAuth(Builder builder) {
    super(builder);
    this.token = builder.token;
    this.authcode = builder.authcode;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoogleAuth)) return false;
    GoogleAuth other = (GoogleAuth) o;
    return equals(token, other.token)
        && equals(authcode, other.authcode);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, where 0 means not yet computed; for example,
    // token "a" (hash 97) with a null authcode gives 97*37+0 = 3589.
    int result = hashCode;
    return result != 0 ? result :
        (hashCode = (((token != null ? token.hashCode() : 0) * 37)
        + (authcode != null ? authcode.hashCode() : 0)));
  }

  public static final class Builder extends Message.Builder<GoogleAuth> {

    public String token;
    public String authcode;

    public Builder() {
    }

    public Builder(GoogleAuth message) {
      super(message);
      if (message != null) {
        this.token = message.token;
        this.authcode = message.authcode;
      }
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder authcode(String authcode) {
      this.authcode = authcode;
      return this;
    }

    @Override
    public GoogleAuth build() {
      return new GoogleAuth(this);
    }
  }
}
