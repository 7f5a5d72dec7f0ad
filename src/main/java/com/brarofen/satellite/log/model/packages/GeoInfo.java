/*
 * Immutable Wire protobuf message with two string fields, ip and poi, under tags 1 and 2; it is
 * built through its nested Builder, and NetworkInfo holds one as geo_info.
 */
package com.brarofen.satellite.log.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class GeoInfo extends Message {

  public static final String DEFAULT_IP = "";
  public static final String DEFAULT_POI = "";

  @ProtoField(tag = 1, type = STRING)
  public final String ip;

  @ProtoField(tag = 2, type = STRING)
  public final String poi;

  private GeoInfo(Builder builder) {
    super(builder);
    this.ip = builder.ip;
    this.poi = builder.poi;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GeoInfo)) return false;
    GeoInfo o = (GeoInfo) other;
    return equals(ip, o.ip)
        && equals(poi, o.poi);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With ip "a" (String hash 97) and poi null, the result is 97 times 37 plus 0, which is
      // 3589; if both are null the result is 0, so it is recomputed on every call.
      result = ip != null ? ip.hashCode() : 0;
      result = result * 37 + (poi != null ? poi.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GeoInfo> {

    public String ip;
    public String poi;

    public Builder() {
    }

    public Builder(GeoInfo message) {
      super(message);
      // A null message gives an empty builder.
      if (message == null) return;
      this.ip = message.ip;
      this.poi = message.poi;
    }

    public Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder poi(String poi) {
      this.poi = poi;
      return this;
    }

    @Override
    public GeoInfo build() {
      // Both fields may still be null here, because nothing is validated.
      return new GeoInfo(this);
    }
  }
}
