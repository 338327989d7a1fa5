/*
 * Plain model of one comment in the square's moment feed. It holds the commenter's account, name,
 * image, role and duke level, the comment text and date, and a level and status. The reply fields
 * name the comment and user being answered, and stay at 0 and null when they are never set. Unlike
 * the other beans, it is not Serializable, so it cannot be passed as a Serializable extra.
 */
package com.synotra.anchor.bean;

/**
 * 广场的朋友圈评论列表
 */
public class CommentInfo {

	private long commentId;
	private long userAccount;
	private String userName;
	private String userImage;
	private int userRoleId;
	private String commentDesc;
	/**
	 * Together with replyWho, replyName, replyImage and replyRoleId, this describes the comment
	 * being answered. Each stays at the Java default when no reply target is set.
	 */
	private long replyCommentId;
	private long replyWho;
	private String replyName;
	private String replyImage;
	private int replyRoleId;
	private int commentLevel;
	private int status;
	/**
	 * Kept as a raw string, and never parsed in this class.
	 */
	private String commentDate;
	/**
	 * Defaults to -1 when no duke level is supplied, matching AnchorInfo and FansInfo.
	 */
	private int dukeId = -1;

	public long getCommentId() {
		return commentId;
	}
	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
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
	public int getUserRoleId() {
		return userRoleId;
	}
	public void setUserRoleId(int userRoleId) {
		this.userRoleId = userRoleId;
	}
	public String getCommentDesc() {
		return commentDesc;
	}
	public void setCommentDesc(String commentDesc) {
		this.commentDesc = commentDesc;
	}
	public long getReplyCommentId() {
		return replyCommentId;
	}
	public void setReplyCommentId(long replyCommentId) {
		this.replyCommentId = replyCommentId;
	}
	public long getReplyWho() {
		return replyWho;
	}
	public void setReplyWho(long replyWho) {
		this.replyWho = replyWho;
	}
	public String getReplyName() {
		return replyName;
	}
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
	public String getReplyImage() {
		return replyImage;
	}
	public void setReplyImage(String replyImage) {
		this.replyImage = replyImage;
	}
	public int getReplyRoleId() {
		return replyRoleId;
	}
	public void setReplyRoleId(int replyRoleId) {
		this.replyRoleId = replyRoleId;
	}
	public int getCommentLevel() {
		return commentLevel;
	}
	public void setCommentLevel(int commentLevel) {
		this.commentLevel = commentLevel;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCommentDate() {
		return commentDate;
	}
	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}
	public int getDukeId() {
		return dukeId;
	}
	public void setDukeId(int dukeId) {
		this.dukeId = dukeId;
	}
}
