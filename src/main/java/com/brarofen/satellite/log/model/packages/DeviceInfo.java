/*
 * Immutable Wire protobuf message describing the device: strings for model, brand, screen size, OS
 * and version details, a boolean root flag and two 64-bit sizes, nine fields in all under tags 1
 * to 9. Values are gathered in the nested Builder, and the private constructor copies them into
 * final fields when build() is called. equals compares all nine fields with null-safe checks.
 * hashCode folds the fields in declaration order with a multiplier of 37 and caches the result.
 */
package com.brarofen.satellite.log.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

public final class DeviceInfo extends Message {

  public static final String DEFAULT_MODEL = "";
  public static final String DEFAULT_BRAND = "";
  public static final String DEFAULT_SCREEN_SIZE = "";
  public static final String DEFAULT_ANDROID_VERSION = "";
  /**
   * The fields are boxed, so null means not set, and the message keeps null instead of
   * substituting these defaults.
   */
  public static final Boolean DEFAULT_IS_ROOT = false;
  public static final String DEFAULT_ROM_VERSION = "";
  public static final Long DEFAULT_SD_SIZE = 0L;
  public static final Long DEFAULT_SD_REST = 0L;
  public static final String DEFAULT_OS = "";

  @ProtoField(tag = 1, type = STRING)
  public final String model;

  @ProtoField(tag = 2, type = STRING)
  public final String brand;

  @ProtoField(tag = 3, type = STRING)
  public final String screen_size;

  @ProtoField(tag = 4, type = STRING)
  public final String android_version;

  @ProtoField(tag = 5, type = BOOL)
  public final Boolean is_root;

  @ProtoField(tag = 6, type = STRING)
  public final String rom_version;

  /**
   * INT64 pairs with a boxed Long, so the full 64-bit range is kept, and no unit or bound is
   * checked here.
   */
  @ProtoField(tag = 7, type = INT64)
  public final Long sd_size;

  @ProtoField(tag = 8, type = INT64)
  public final Long sd_rest;

  @ProtoField(tag = 9, type = STRING)
  public final String os;

  private DeviceInfo(Builder builder) {
    super(builder);
    this.model = builder.model;
    this.brand = builder.brand;
    this.screen_size = builder.screen_size;
    this.android_version = builder.android_version;
    this.is_root = builder.is_root;
    this.rom_version = builder.rom_version;
    this.sd_size = builder.sd_size;
    this.sd_rest = builder.sd_rest;
    this.os = builder.os;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DeviceInfo)) return false;
    DeviceInfo o = (DeviceInfo) other;
    // Two messages are equal only when all nine fields match, and a null field matches only
    // another null.
    return equals(model, o.model)
        && equals(brand, o.brand)
        && equals(screen_size, o.screen_size)
        && equals(android_version, o.android_version)
        && equals(is_root, o.is_root)
        && equals(rom_version, o.rom_version)
        && equals(sd_size, o.sd_size)
        && equals(sd_rest, o.sd_rest)
        && equals(os, o.os);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = model != null ? model.hashCode() : 0;
      result = result * 37 + (brand != null ? brand.hashCode() : 0);
      result = result * 37 + (screen_size != null ? screen_size.hashCode() : 0);
      result = result * 37 + (android_version != null ? android_version.hashCode() : 0);
      // Boolean.hashCode is 1231 for true and 1237 for false. With model and the three strings
      // after it all null, the running value is 0, so a rooted device gives 1231 here before the
      // last four steps.
      result = result * 37 + (is_root != null ? is_root.hashCode() : 0);
      result = result * 37 + (rom_version != null ? rom_version.hashCode() : 0);
      // Long.hashCode folds the high 32 bits into the low ones by XOR, so values beyond the int
      // range still change the hash.
      result = result * 37 + (sd_size != null ? sd_size.hashCode() : 0);
      result = result * 37 + (sd_rest != null ? sd_rest.hashCode() : 0);
      result = result * 37 + (os != null ? os.hashCode() : 0);
      // The result is saved in the inherited field, and because every field is final, the cached
      // value stays valid for the life of the message.
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<DeviceInfo> {

    public String model;
    public String brand;
    public String screen_size;
    public String android_version;
    public Boolean is_root;
    public String rom_version;
    public Long sd_size;
    public Long sd_rest;
    public String os;

    public Builder() {
    }

    public Builder(DeviceInfo message) {
      super(message);
      // A null source message leaves all nine builder fields null.
      if (message == null) return;
      this.model = message.model;
      this.brand = message.brand;
      this.screen_size = message.screen_size;
      this.android_version = message.android_version;
      this.is_root = message.is_root;
      this.rom_version = message.rom_version;
      this.sd_size = message.sd_size;
      this.sd_rest = message.sd_rest;
      this.os = message.os;
    }

    public Builder model(String model) {
      this.model = model;
      return this;
    }

    public Builder brand(String brand) {
      this.brand = brand;
      return this;
    }

    public Builder screen_size(String screen_size) {
      this.screen_size = screen_size;
      return this;
    }

    public Builder android_version(String android_version) {
      this.android_version = android_version;
      return this;
    }

    public Builder is_root(Boolean is_root) {
      this.is_root = is_root;
      return this;
    }

    public Builder rom_version(String rom_version) {
      this.rom_version = rom_version;
      return this;
    }

    public Builder sd_size(Long sd_size) {
      this.sd_size = sd_size;
      return this;
    }

    public Builder sd_rest(Long sd_rest) {
      this.sd_rest = sd_rest;
      return this;
    }

    public Builder os(String os) {
      this.os = os;
      return this;
    }

    @Override
    public DeviceInfo build() {
      return new DeviceInfo(this);
    }
  }
}
