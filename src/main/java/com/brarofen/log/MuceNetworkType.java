/*
 * Network kinds whose int codes 0, 1 and -1 match the codes NetworkUtil.getNetworkType documents.
 */
package com.brarofen.log;

public enum MuceNetworkType {
  MOBILE(0), WIFI(1), NONE(-1);

  private final int intValue;

  private MuceNetworkType(int intValue) {
    this.intValue = intValue;
  }

  public int getIntValue() {
    return intValue;
  }
}
