/*
 * Wire message for an application upgrade event: previous and current version name and code
 * (fields 1 to 4) and a NormalInfo snapshot (field 5). LogHelper.onUpgrade flattens it and reports
 * it as application.upgrade. Instances are created only through the Builder, whose public fields
 * are copied into the final fields at build time.
 */
package com.brarofen.satellite.log.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.brarofen.satellite.log.model.packages.NormalInfo;

public final class UpgradeInfo extends Message {
  public static final String DEFAULT_PREVIOUS_VERSION_NAME = "";
  /**
   * Integer defaults for the two INT32 version code fields.
   */
  public static final Integer DEFAULT_PREVIOUS_VERSION_CODE = 0;
  public static final String DEFAULT_CURRENT_VERSION_NAME = "";
  public static final Integer DEFAULT_CURRENT_VERSION_CODE = 0;

  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String previous_version_name;

  @ProtoField(tag = 2, type = Datatype.INT32)
  public final Integer previous_version_code;

  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String current_version_name;

  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer current_version_code;

  @ProtoField(tag = 5)
  public final NormalInfo normalInfo;

  private UpgradeInfo(Builder builder) {
    super(builder);
    this.previous_version_name = builder.previous_version_name;
    this.previous_version_code = builder.previous_version_code;
    this.current_version_name = builder.current_version_name;
    this.current_version_code = builder.current_version_code;
    this.normalInfo = builder.normalInfo;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this)
      return true;
    if (!(other instanceof UpgradeInfo))
      return false;
    UpgradeInfo o = (UpgradeInfo) other;
    // Equal only when all five fields match, compared null-safely in declaration order; comparison
    // stops at the first difference.
    return equals(previous_version_name, o.previous_version_name)
        && equals(previous_version_code, o.previous_version_code)
        && equals(current_version_name, o.current_version_name)
        && equals(current_version_code, o.current_version_code)
        && equals(normalInfo, o.normalInfo);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Folds the five fields in declaration order, multiplying the running value by 37 before
      // adding each field's hash, with null counting as 0. Example: if only current_version_code 5
      // is set, the steps give 0, 0, 0, 5, then 5*37=185.
      result = previous_version_name != null ? previous_version_name.hashCode() : 0;
      result = result * 37 + (previous_version_code != null ? previous_version_code.hashCode() : 0);
      result = result * 37 + (current_version_name != null ? current_version_name.hashCode() : 0);
      result = result * 37 + (current_version_code != null ? current_version_code.hashCode() : 0);
      result = result * 37 + (normalInfo != null ? normalInfo.hashCode() : 0);
      // A computed 0 cannot be told apart from the uncached state, so such a message repeats the
      // fold on every call.
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UpgradeInfo> {

    public String previous_version_name;
    public Integer previous_version_code;
    public String current_version_name;
    public Integer current_version_code;
    public NormalInfo normalInfo;

    public Builder() {
    }

    /**
     * Copy constructor for deriving a changed upgrade message; a null message leaves all five
     * fields null.
     */
    public Builder(UpgradeInfo message) {
      super(message);
      if (message == null)
        return;
      this.previous_version_name = message.previous_version_name;
      this.previous_version_code = message.previous_version_code;
      this.current_version_name = message.current_version_name;
      this.current_version_code = message.current_version_code;
      this.normalInfo = message.normalInfo;
    }

    public Builder previous_version_name(String previous_version_name) {
      this.previous_version_name = previous_version_name;
      return this;
    }

    public Builder previous_version_code(Integer previous_version_code) {
      this.previous_version_code = previous_version_code;
      return this;
    }

    public Builder current_version_name(String current_version_name) {
      this.current_version_name = current_version_name;
      return this;
    }

    public Builder current_version_code(Integer current_version_code) {
      this.current_version_code = current_version_code;
      return this;
    }

    public Builder normalInfo(NormalInfo normalInfo) {
      this.normalInfo = normalInfo;
      return this;
    }

    @Override
    public UpgradeInfo build() {
      // Builds with whatever fields are set; unset fields stay null rather than taking the
      // DEFAULT_ values.
      return new UpgradeInfo(this);
    }
  }
}
