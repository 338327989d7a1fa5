/*
 * Serializable model of one fan entry: account, role, name, image, orgs, gender, rose and gold
 * totals, and duke level. KEY is a fixed string exposed for callers, and this class never reads
 * it.
 */
package com.synotra.anchor.bean;

import java.io.Serializable;

public class FansInfo implements Serializable{
	
	private static final long serialVersionUID = 1874108670824776646L;
	
	/**
	 * A long here but an int in AnchorInfo, so copying between the two beans needs an explicit
	 * narrowing cast.
	 */
	private long userAccount;
	private int roleId;
	private String userName;
	private String userImage;
	private String orgs;
	private String userGender;
	/**
	 * Rose and gold totals are longs, so large balances do not overflow as an int would past
	 * 2147483647.
	 */
	private long rose;
	private long gold;
	/**
	 * -1 is the default when the server sends no duke level.
	 */
	private int dukeId = -1;

	public static final String KEY = "FansInfo.key";

	

	public int getRoleId() {
		return roleId;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
	public String getOrgs() {
		return orgs;
	}
	public void setOrgs(String orgs) {
		this.orgs = orgs;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public long getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(long userAccount) {
		this.userAccount = userAccount;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getUserGender() {
		return userGender;
	}
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}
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
	public int getDukeId() {
		return dukeId;
	}
	public void setDukeId(int dukeId) {
		this.dukeId = dukeId;
	}
}
