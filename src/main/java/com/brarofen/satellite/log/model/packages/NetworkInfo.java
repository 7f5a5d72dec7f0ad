/*
 * Immutable Wire protobuf message describing the network connection: an enum network type, a
 * nested GeoInfo and a service provider string. The nested NetworkType enum maps each constant to
 * its wire number through getValue. The Builder gathers values, and build() copies them into final
 * fields. equals and hashCode combine the three fields, and the hash is cached.
 */
package com.brarofen.satellite.log.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;

public final class NetworkInfo extends Message {

  public static final String DEFAULT_SERVICE_PROVIDER = "";
  /**
   * The builder and constructor do not apply this default, so an unset network_type stays null in
   * the message.
   */
  public static final NetworkInfo.NetworkType DEFAULT_NETWORK_TYPE = NetworkType.WIFI;

  public enum NetworkType implements ProtoEnum {
    /**
     * network_type = 1 means WIFI
     */
    WIFI(1),
    /**
     * network_type = 2 means MOBILE_2G
     */
    MOBILE_2G(2),
    /**
     * network_type = 3 means MOBILE_3G
     */
    MOBILE_3G(3),
    /**
     * network_type = 4 means MOBILE_4G
     */
    MOBILE_4G(4);

    /**
     * This is the number written for the constant in encoded data, so changing it would make
     * values encoded earlier read back as a different type.
     */
    private final int value;

    private NetworkType(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  @ProtoField(tag = 1, type = ENUM)
  public final NetworkInfo.NetworkType network_type;

  @ProtoField(tag = 2)
  public final GeoInfo geo_info;

  @ProtoField(tag = 3, type = STRING)
  public final String service_provider;

  private NetworkInfo(Builder builder) {
    super(builder);
    this.network_type = builder.network_type;
    this.geo_info = builder.geo_info;
    this.service_provider = builder.service_provider;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NetworkInfo)) return false;
    NetworkInfo o = (NetworkInfo) other;
    return equals(network_type, o.network_type)
        && equals(geo_info, o.geo_info)
        && equals(service_provider, o.service_provider);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Enum.hashCode is the identity hash of the constant, so this hash can differ between JVM
      // runs even for equal messages, though equality itself is unaffected.
      result = network_type != null ? network_type.hashCode() : 0;
      // The nested GeoInfo contributes its own cached hash.
      result = result * 37 + (geo_info != null ? geo_info.hashCode() : 0);
      result = result * 37 + (service_provider != null ? service_provider.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<NetworkInfo> {

    public NetworkInfo.NetworkType network_type;
    public GeoInfo geo_info;
    public String service_provider;

    public Builder() {
    }

    public Builder(NetworkInfo message) {
      super(message);
      // A null message gives an empty builder.
      if (message == null) return;
      this.network_type = message.network_type;
      this.geo_info = message.geo_info;
      this.service_provider = message.service_provider;
    }

    public Builder network_type(NetworkInfo.NetworkType network_type) {
      this.network_type = network_type;
      return this;
    }

    public Builder geo_info(GeoInfo geo_info) {
      this.geo_info = geo_info;
      return this;
    }

    public Builder service_provider(String service_provider) {
      this.service_provider = service_provider;
      return this;
    }

    @Override
    public NetworkInfo build() {
      return new NetworkInfo(this);
    }
  }
}
