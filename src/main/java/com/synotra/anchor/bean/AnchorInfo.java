/*
 * Serializable entry for one anchor or user in search and ranking results. WealthListAdapter reads
 * roleId to choose the label and the detail screen, and dukeId to choose the honor decoration.
 */
package com.synotra.anchor.bean;

import java.io.Serializable;

/**
 *  快速搜索返回数据
 *
 */
public class AnchorInfo implements Serializable{

	/**
	 * Fixed so that serialized copies stay compatible as long as the field layout is kept.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int here, while FansInfo and CommentInfo hold the account as a long.
	 */
	private int userAccount;//主播ID或用户ID
	private int gold;//当前金豆数
	/**
	 * The string fields default to "" rather than null, so concatenations such as the image URL
	 * never contain "null" for a field that was never set.
	 */
	private String userImage = "";//主播头像
	private String userName = "";//主播用户名
	private String orgs = "";//用户当前职务
	private String userGender;//性别
	private int roleId;//用户类型 
	/**
	 * -1 is the default when no duke level is set. The same default is used in CommentInfo and
	 * FansInfo.
	 */
	private int dukeId = -1;// 公爵等级

	

	
	public int getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(int userAccount) {
		this.userAccount = userAccount;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getOrgs() {
		return orgs;
	}
	public void setOrgs(String orgs) {
		this.orgs = orgs;
	}
	public String getUserGender() {
		return userGender;
	}
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}
	public int getRoleId() {
		return roleId;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
	public int getDukeId() {
		return dukeId;
	}
	public void setDukeId(int dukeId) {
		this.dukeId = dukeId;
	}
}
