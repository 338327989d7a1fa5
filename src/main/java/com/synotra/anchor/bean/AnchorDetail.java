/*
 * Plain serialisable holder of one profile. Every field has a getter, but only the profile basics
 * and counters have setters, so the ranks, title, follow flag and payout account are only read
 * after the object is filled.
 */
package com.synotra.anchor.bean;

import java.io.Serializable;

/**
 * Profile of one user or anchor, as "vip/user/detail" returns it in its data object and as
 * UserUtils stores the signed-in user. The field names are the JSON keys JsonUtil maps; the lists
 * in the same reply (such as "results") are read from the JSON by the screens, not kept here.
 */
public class AnchorDetail implements Serializable {

	/**
	 * Fixed, so a profile serialised earlier still reads back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 0 means no account; StartActivity reads "0" as not signed in.
	 */
	private long userAccount;
	private String userName;
	private String userImage;// 头像路径，前面加 CommonConfig.URL_7NIU
	/**
	 * Stored as the text itself, so comparisons must use these exact strings.
	 */
	private String userGender;// "男" / "女"
	private String orgs;// 所属公会
	private String remark;// 个性签名
	/**
	 * 2 is an anchor, any other value a member.
	 */
	private int roleId;
	private long gold;// 金币
	private long fans;// 粉丝 / 被包养数
	private long favorite;// 关注数
	private long rose;// 玫瑰数
	private int goldRank;// 金币排行
	private int consumeRank;// 消费排行
	private int consume;// 月消费排行
	/**
	 * Stays -1 when no value is set, the same default as AnchorInfo and FansInfo.
	 */
	private int dukeId = -1;// 爵位
	/**
	 * Whether the signed-in user follows this profile.
	 */
	private boolean isInterested;
	/**
	 * alipayAccount and alipayAccountName have getters only; AddAlipayAccountActivity receives
	 * them inside the "user" object the server returns after binding.
	 */
	private String alipayAccount;
	private String alipayAccountName;

	public long getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(long userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getOrgs() {
		return orgs;
	}

	public void setOrgs(String orgs) {
		this.orgs = orgs;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getFans() {
		return fans;
	}

	public void setFans(long fans) {
		this.fans = fans;
	}

	public long getFavorite() {
		return favorite;
	}

	public void setFavorite(long favorite) {
		this.favorite = favorite;
	}

	public long getRose() {
		return rose;
	}

	public void setRose(long rose) {
		this.rose = rose;
	}

	/**
	 * goldRank, consumeRank and consume have no setters, so once the object is built nothing here
	 * changes them.
	 */
	public int getGoldRank() {
		return goldRank;
	}

	public int getConsumeRank() {
		return consumeRank;
	}

	public int getConsume() {
		return consume;
	}

	public int getDukeId() {
		return dukeId;
	}

	public boolean isInterested() {
		return isInterested;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public String getAlipayAccountName() {
		return alipayAccountName;
	}

}
