/*
 * Reads device-wide traffic counters in kilobytes.
 */
package com.solronex.utils;

import android.net.TrafficStats;
import android.os.Build;

public class GetNetworkFlow {
	/**
	 * Returns -1 for an unrecognised flow type or an SDK below FROYO. Integer division truncates,
	 * so 2047 bytes gives 1.
	 */
	public static long getTotalByte(int flowType) {
		long total = -1;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			switch (flowType) {
			case Consts.WIFIFLOW:
				// Wi-Fi traffic is not read directly. It is derived as total traffic minus mobile
				// traffic.
				total = (TrafficStats. getTotalTxBytes() + TrafficStats. getTotalRxBytes() - TrafficStats.getMobileRxBytes() - TrafficStats.getMobileTxBytes()) / 1024;
				break;
			case Consts.MOBILEFLOW:
				total = (TrafficStats. getMobileRxBytes() + TrafficStats. getMobileTxBytes()) / 1024;
				break;
			case Consts.ALLFLOW:
				total = (TrafficStats. getTotalTxBytes() + TrafficStats. getTotalRxBytes()) / 1024;
				break;
			}
		}
		return total;
	}
}
