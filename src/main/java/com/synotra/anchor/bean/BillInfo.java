/*
 * Serializable record of one account transaction: a description, a creation date kept as a raw
 * string, a deal type code, and gold and rose amounts as longs.
 */
package com.synotra.anchor.bean;

import java.io.Serializable;

public class BillInfo implements Serializable {

	/**
	 * Explicit id, so serialized instances stay readable only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 524716898886635092L;
	private String dscr;
	private String createDate;
	/**
	 * The code's meaning is not interpreted anywhere in this class.
	 */
	private int dealType;
	private long gold;
	private long rose;
	
	public long getRose() {
		return rose;
	}
	public void setRose(long rose) {
		this.rose = rose;
	}
	public long getGold() {
		return gold;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	public String getDscr() {
		return dscr;
	}
	public void setDscr(String dscr) {
		this.dscr = dscr;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getDealType() {
		return dealType;
	}
	public void setDealType(int dealType) {
		this.dealType = dealType;
	}
}
