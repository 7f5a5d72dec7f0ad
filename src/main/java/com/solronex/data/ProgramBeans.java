/*
 * Records one app's or service's resource use: process ids, uid, package details, CPU and traffic
 * figures, and a rate used for ordering. compareTo sorts by rate, highest first, so a sorted list
 * starts with the heaviest entry. setsData turns bitData into a cached K or M label; getsData only
 * returns that cache, so setsData must run after setBitData.
 */
package com.solronex.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgramBeans implements Serializable, Comparable<ProgramBeans> {
	public static final int SERVICE = 1;
	/**
	 * Values for type, which starts as APP.
	 */
	public static final int APP = 0;
	private double CPURate = 0.0;
	private long bitData = 0;
	private double trafficRate = 0.0;
	private double rate = 0.0;
	/**
	 * One entry can span several processes, so pids are kept as a list.
	 */
	private List<Integer> pid = new ArrayList<Integer>();
	private int uid = -1;
	private String name = "";
	private int versionCode = 0;
	private String packageName = "";
	private int status = 0;
	private int type = APP;
	private double processCPU = 0.0;
	private int flags;
	private String sData = "";

	@Override
	public String toString() {
		return "pid:" + pid + " uid:" + uid + " name:" + name + " versionCode:"
				+ versionCode + " packageName:" + packageName
				+ " currentBatteryHealth:" + status + " type:"
				+ type + " processCPU:" + processCPU + " bitData:" + bitData
				+ " sData:" + sData + " CPURate:" + CPURate + " trafficRate:"
				+ trafficRate + " rate:" + rate;
	}

	// sorts by rate, highest first
	@Override
	public int compareTo(ProgramBeans another) {
		// A null argument fails instanceof and compares as 0. For example, with this.rate 0.3 and
		// another.rate 0.5 the difference is 0.2, which returns 1 and places this entry after the
		// other one.
		if (another instanceof ProgramBeans && another.rate != rate) {
			if (another.rate - rate > 0)
				return 1;
			else
				return -1;
		} else
			return 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String name) {
		packageName = name;
	}

	public void setBitData(long bitData) {
		this.bitData = bitData;
	}

	public long getBitData() {
		return bitData;
	}

	public double getCPURate() {
		return CPURate;
	}

	public double getTrafficRate() {
		return trafficRate;
	}

	public void setCPURate(double cPURate) {
		CPURate = cPURate;
	}

	public void setTrafficRate(double trafficRate) {
		this.trafficRate = trafficRate;
	}

	public void setProcessCPU(double processCPU) {
		this.processCPU = processCPU;
	}

	public double getProcessCPU() {
		return processCPU;
	}

	public void setPid(int pid) {
		// Appends instead of replacing, so calling it twice with the same pid stores it twice.
		this.pid.add(pid);
	}

	public List<Integer> getPid() {
		return pid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUid() {
		return uid;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public double getRate() {
		return rate;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public void setsData() {
		double data = bitData;

		// 1024 * 1024 = 1048576, which fits in an int. For example 1572864 becomes "1.5M" and 2048
		// becomes "2.0K", while exactly 1048576 is not greater than the limit and becomes
		// "1024.0K". String.format uses the default locale, so the decimal separator can be a
		// comma.
		if (data > 1024 * 1024) {
			data = data / (1024 * 1024);
			sData = String.format("%.1f", data) + "M";
		} else {
			data = data / 1024;
			sData = String.format("%.1f", data) + "K";
		}

	}

	public String getsData() {
		return sData;
	}
}
