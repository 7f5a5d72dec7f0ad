/*
 * Holds the full settings of one APN entry on top of the id, apn and type kept by ApnInfo: the
 * carrier codes (mcc, mnc, numeric), login and proxy data, MMS data and a current marker. Values
 * come in either all at once through the long constructor or one by one through the setters after
 * the empty constructor. Most string getters pass through the inherited getValue hook, while
 * getName, getNumeric and getCurrent return their fields directly.
 */
package com.solronex.model;

public class ApnDetailInfo extends ApnInfo {

	private String name;
	private String numeric;
	private String mcc;
	private String mnc;

	private String user;
	private String server;
	private String password;
	private String proxy;
	private String port;

	private String mmsproxy;
	private String mmsport;
	private String mmsprotocol;
	private String mmsc;

	/**
	 * Kept as an Integer, so it is null until set; the no-argument constructor leaves it, and
	 * every other field, null.
	 */
	private Integer current;

	@Override
	public String toString() {
		// Starts with the ApnInfo text, so id, apn and type come first, then every field of this
		// class in alphabetical order, read from the fields directly rather than through getValue.
		return super.toString() + "ApnDetailInfo [current=" + current + ", mcc=" + mcc + ", mmsc=" + mmsc
				+ ", mmsport=" + mmsport + ", mmsprotocol=" + mmsprotocol + ", mmsproxy=" + mmsproxy + ", mnc=" + mnc
				+ ", name=" + name + ", numeric=" + numeric + ", password=" + password + ", port=" + port + ", proxy="
				+ proxy + ", server=" + server + ", user=" + user + "]";
	}

	/**
	 * Arguments follow field declaration order, with id, apn and type first; those three go to
	 * ApnInfo, and every value is stored as given with no check for null or empty.
	 */
	public ApnDetailInfo(Integer _id, String apn, String type, String _name, String _numeric, String _mcc, String _mnc,
			String _user, String _server, String _password, String _proxy, String _port, String _mmsproxy,
			String _mmsport, String _mmsprotocol, String _mmsc, Integer _current) {
		super(_id, apn, type);
		this.name = _name;
		this.numeric = _numeric;
		this.mcc = _mcc;
		this.mnc = _mnc;
		this.user = _user;
		this.server = _server;
		this.password = _password;
		this.proxy = _proxy;
		this.port = _port;
		this.mmsport = _mmsport;
		this.mmsproxy = _mmsproxy;
		this.mmsprotocol = _mmsprotocol;
		this.mmsc = _mmsc;
		this.current = _current;
	}

	public Integer getCurrent() {
		return current;
	}

	public String getMcc() {
		// Like the other string getters except getName and getNumeric, this goes through getValue,
		// which in ApnInfo returns its argument unchanged.
		return getValue(mcc);
	}

	public String getMmsc() {
		return getValue(mmsc);
	}

	public String getMmsport() {
		return getValue(mmsport);
	}

	public String getMmsprotocol() {
		return getValue(mmsprotocol);
	}

	public String getMmsproxy() {
		return getValue(mmsproxy);
	}

	public String getMnc() {
		return getValue(mnc);
	}

	public String getName() {
		return name;
	}

	public String getNumeric() {
		return numeric;
	}

	public String getPassword() {
		return getValue(password);
	}

	public String getPort() {
		return getValue(port);
	}

	public String getProxy() {
		return getValue(proxy);
	}

	public String getServer() {
		return getValue(server);
	}

	public String getUser() {
		return getValue(user);
	}

	public void setCurrent(Integer current) {
		this.current = current;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public void setMmsc(String mmsc) {
		this.mmsc = mmsc;
	}

	public void setMmsport(String mmsport) {
		this.mmsport = mmsport;
	}

	public void setMmsprotocol(String mmsprotocol) {
		this.mmsprotocol = mmsprotocol;
	}

	public void setMmsproxy(String mmsproxy) {
		this.mmsproxy = mmsproxy;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumeric(String numeric) {
		this.numeric = numeric;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Every field stays null here; callers are expected to fill it through the setters.
	 */
	public ApnDetailInfo() {
		super();
	}

}
