/*
 * Holds one mode's settings and offers three ways to build one. getMode reads the stored values
 * for an id through SettingProvide. Negative ids that have not yet been saved fall back to
 * getDefaultMode, which parses the "mode_select.xml" asset with a ModeHandler. getDefMode returns
 * a fixed preset, and the String setters parse attribute text coming from that XML.
 */
package com.solronex.data;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ModeStatus {

	public int id = 0;
	/**
	 * brightness and standTime hold -1 until a value is assigned.
	 */
	public int brightness = -1;
	public int standTime = -1;
	public boolean fly = false;
	public boolean gprs = false;
	public boolean wifi = false;
	public boolean gps = false;
	public boolean bluetooth = false;
	public boolean sync = false;
	public boolean touch = false;

	public static ModeStatus getMode(Context context, int curMode) {
		ModeStatus mode = new ModeStatus();
		SettingProvide setProvide = SettingProvide.getInstance(context);
		// 内置模式在用户保存前用 mode_select.xml 的默认设置
		if (curMode < 0 && !setProvide.isMyModeSaved(curMode))
			return getDefaultMode(context, curMode);
		// Reached for non-negative ids and for saved negative ones; each field is looked up by the
		// same id.
		mode.id = curMode;
		mode.brightness = setProvide.getMyModeBrightness(curMode);
		mode.standTime = setProvide.getMyModeStandTime(curMode);
		mode.gprs = setProvide.getMyModeGPRS(curMode);
		mode.wifi = setProvide.getMyModeWifi(curMode);
		mode.bluetooth = setProvide.getMyModeBlue(curMode);
		mode.sync = setProvide.getMyModeSync(curMode);
		mode.touch = setProvide.getMyModeTouch(curMode);
		mode.fly = setProvide.getMyModeFly(curMode);
		return mode;
	}

	/**
	 * Any exception is printed and swallowed, so the result is null when the asset is missing, the
	 * XML is malformed or no element matches. After a bad number, the result can be a partly
	 * filled object.
	 */
	public static ModeStatus getDefaultMode(Context context, int curMode) {
		ModeHandler modeHandler = new ModeHandler(curMode);
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(modeHandler);
			// The stream is closed even when parse throws.
			try (InputStream mInput = context.getAssets()
					.open("mode_select.xml")) {
				InputSource mIs = new InputSource(mInput);
				xr.parse(mIs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modeHandler.mode;
	}
	
	/**
	 * Returns id 0, brightness 255, standTime 1800 and every flag on except flight mode.
	 */
	public static ModeStatus getDefMode() {
		ModeStatus mode = new ModeStatus();
		mode.id = 0;
		mode.brightness = 255;
		mode.standTime = 1800;
		mode.gprs = true;
		mode.wifi = true;
		mode.bluetooth = true;
		mode.sync = true;
		mode.touch = true;
		mode.fly = false;
		mode.gps = true;
		return mode;
	}

	@Override
	public String toString(){
		return "id:"+id+ " brightness:"+brightness+ " standTime:"+standTime+ " gprs:"+gprs+ " wifi:"+wifi+ " bluetooth:"+bluetooth+ " sync:"+sync
		+ " touch:"+ touch+ " gps:"+gps+ " fly:"+fly;
	}
	public int getId() {
		return id;
	}

	public int getBrightness() {
		return brightness;
	}

	public int getStandTime() {
		return standTime;
	}

	public boolean isGprs() {
		return gprs;
	}

	public boolean isWifi() {
		return wifi;
	}

	public boolean isBluetooth() {
		return bluetooth;
	}

	public boolean isSync() {
		return sync;
	}

	public boolean isTouch() {
		return touch;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBrightness(String brightness) {
		// Throws NumberFormatException for null or non-numeric text.
		this.brightness = Integer.valueOf(brightness);
	}

	public void setStandTime(String standTime) {
		this.standTime = Integer.valueOf(standTime);
	}

	public void setGprs(String gprs) {
		// Boolean.valueOf returns true only for "true" in any case; null and any other text give
		// false.
		this.gprs = Boolean.valueOf(gprs);
	}

	public void setWifi(String wifi) {
		this.wifi = Boolean.valueOf(wifi);
	}

	public void setBluetooth(String bluetooth) {
		this.bluetooth = Boolean.valueOf(bluetooth);
	}

	public void setSync(String sync) {
		this.sync = Boolean.valueOf(sync);
	}

	public void setTouch(String touch) {
		this.touch = Boolean.valueOf(touch);
	}

	public boolean isFly() {
		return fly;
	}

	public boolean isGps() {
		return gps;
	}

	public void setFly(String fly) {
		this.fly = Boolean.valueOf(fly);
	}

	public void setGps(String gps) {
		this.gps = Boolean.valueOf(gps);
	}
}
