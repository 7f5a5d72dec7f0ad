/*
 * Scans a modes XML document with SAX and, when a mode element's id attribute equals the id passed
 * to the constructor, builds a ModeStatus from that element's attributes and leaves it in the
 * public field mode. ModeStatus.getDefaultMode creates one handler per lookup, parses the asset
 * with it and then reads mode, so a handler must not be read until parsing has finished.
 */
package com.solronex.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ModeHandler extends DefaultHandler {
	
	/**
	 * Mode id to match against each mode element's id attribute; the default of 1 is always
	 * replaced by the constructor.
	 */
	private int curMode = 1;
	private final String ELE_ROOT = "modes";
	private final String ELE_MODE = "mode";
	private final String ATTR_MODE_ID= "id";
	private final String ATTR_MODE_BRI= "brightness";
	private final String ATTR_MODE_STA = "standtime";
	private final String ATTR_MODE_WIFI = "wifi";
	private final String ATTR_MODE_GPRS = "gprs";
	private final String ATTR_MODE_BLUE = "bluetooth";
	private final String ATTR_MODE_SYNC = "sync";
	private final String ATTR_MODE_TOUCH = "touch";
	private final String ATTR_MODE_FLY = "fly";
	private final String ATTR_MODE_GPS = "gps";
	
	/**
	 * Stays null when no mode element carries the requested id; if several match, each match
	 * replaces the previous one, so the last wins.
	 */
	public ModeStatus mode = null;
	private StringBuilder text = new StringBuilder();
	public List<ModeStatus> modeList = null;
	
	public ModeHandler(int mode){
		curMode = mode;
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		 // Element names are compared case-insensitively against the qualified name, so "MODE"
		 // also matches; the id comparison below unboxes the Integer, so it compares values, and a
		 // missing or non-numeric id throws NumberFormatException and ends the parse.
		 if(qName.equalsIgnoreCase(ELE_ROOT)) {
			 if(modeList == null)
				 modeList = new ArrayList<ModeStatus>();
			 else
				 modeList.clear();
		 } else if(qName.equalsIgnoreCase(ELE_MODE)){
			 // only the entry matching the requested mode id is kept
			 if(Integer.valueOf(attributes.getValue(ATTR_MODE_ID)) == curMode){
				 // The object is assigned before its fields are filled, so if a setter below
				 // throws, mode is left holding a partly filled entry.
				 mode = new ModeStatus();
				 mode.setId(curMode);
				 // Brightness and standtime go through Integer parsing and throw on a missing
				 // value; the flag setters map a missing attribute, or any text other than "true",
				 // to false.
				 mode.setBrightness(attributes.getValue(ATTR_MODE_BRI));
				 mode.setStandTime(attributes.getValue(ATTR_MODE_STA));
				 mode.setGprs(attributes.getValue(ATTR_MODE_GPRS));
				 mode.setWifi(attributes.getValue(ATTR_MODE_WIFI));
				 mode.setBluetooth(attributes.getValue(ATTR_MODE_BLUE));
				 mode.setSync(attributes.getValue(ATTR_MODE_SYNC));
				 mode.setTouch(attributes.getValue(ATTR_MODE_TOUCH));
				 mode.setGps(attributes.getValue(ATTR_MODE_GPS));
				 mode.setFly(attributes.getValue(ATTR_MODE_FLY));
			 }
		 }
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text.setLength(0);
		text.append(String.valueOf(ch, start, length));
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}
	

}
