package com.solronex.utils;

import android.net.TrafficStats;
import android.os.Build;

public class GetNetworkFlow {
	public static long getTotalByte(int INTERFACE) {
		long total = -1;
		if(Build.VERSION.SDK_INT >= 8){
			switch (INTERFACE) {
			case Consts.WIFIFLOW:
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
