/*
 * Base record for an APN entry holding its id, apn name and type, with plain accessors plus a
 * getValue hook that subclasses call from their getters.
 */
package com.solronex.model;

public class ApnInfo {

	@Override
	public String toString() {
		return "ApnInfo [id=" + id + ", apn=" + apn + ", type=" + type + "]";
	}

	protected Integer id;
	protected String apn;
	protected String type;

	public ApnInfo(Integer _id, String _apn, String _type) {
		this.id = _id;
		this.apn = _apn;
		this.type = _type;
	}

	public String getApn() {
		return this.apn;
	}

	public Integer getId() {
		return id;
	}

	public String getType() {
		return this.type;
	}

	/**
	 * Returns the value unchanged; ApnDetailInfo routes most of its getters through it.
	 */
	protected String getValue(String value) {
		return value;
	}

	public void setApn(String apn) {
		this.apn = apn;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setType(String type) {
		// Unlike setApn and setId, this stores through getValue, though in this class both paths
		// store the same value.
		this.type = getValue(type);
	}

	public ApnInfo() {
		super();
	}

}
