package com.brarofen.comm;

/**
 * How a session reaches this device: over USB (adb forward, seen as loopback) or WIFI.
 */
public enum ConnectionType {
    /**
     * Carried to receivers in SessionExtra with each piece of received data.
     */
    USB, WIFI
}
