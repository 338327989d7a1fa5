/*
 * Serializable description of one album or video item. It carries separate album, video and
 * generic ids, a status, counters for comments, visits, unlocks, bad ratings and likes, the gold
 * needed to unlock it, a preview, a title, a URL and a comment permission flag. No
 * serialVersionUID is declared, so Java derives one from the class shape, and any field change
 * makes older serialized copies unreadable.
 */
package com.synotra.anchor.bean;

import java.io.Serializable;

/**
 * 媒体信息：相册，音频，视频信息
 *
 */
public class MediaInfo implements Serializable{

	/**
	 * Only one of userAlbumId, userVideoId and id may be relevant for a given item, and unset ids
	 * stay at 0.
	 */
	private long userAlbumId;//	相册ID
	private long userVideoId;//	视频ID
	private int status;//	状态：-1删除，1正常
	private String cover;//	封面
	private String createDate;//	时间
	private int comment;//	评论数量
	private String dscr;//	描述
	private int visit;//点击数
	private int unlock;//免费数 
	private int bad;//差评数
	/**
	 * A long, so an unlock price can exceed the int range used by the counters.
	 */
	private long gold;// 解锁需要的金豆
	private String preview;// 视频预览
	private String title;// 视频标题
	private long id;//	ID
	private String url;//	路径
	private int perfit;//	点赞数量
	private int commentLevel;//是否允许评论。0不允许，1允许
	/**
	 * Kept separately from createDate, and neither is parsed here.
	 */
	private String stateDate;
	

	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public long getUserAlbumId() {
		return userAlbumId;
	}
	public void setUserAlbumId(long userAlbumId) {
		this.userAlbumId = userAlbumId;
	}
	public long getUserVideoId() {
		return userVideoId;
	}
	public void setUserVideoId(long userVideoId) {
		this.userVideoId = userVideoId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDscr() {
		return dscr;
	}
	public void setDscr(String dscr) {
		this.dscr = dscr;
	}
	public int getComment() {
		return comment;
	}
	public void setComment(int comment) {
		this.comment = comment;
	}
	public int getPerfit() {
		return perfit;
	}
	public void setPerfit(int perfit) {
		this.perfit = perfit;
	}
	
	public int getVisit() {
		return visit;
	}
	public void setVisit(int visit) {
		this.visit = visit;
	}
	public int getUnlock() {
		return unlock;
	}
	public void setUnlock(int unlock) {
		this.unlock = unlock;
	}
	public int getBad() {
		return bad;
	}
	public void setBad(int bad) {
		this.bad = bad;
	}

	public String getPreview() {
		return preview;
	}
	public void setPreview(String preview) {
		this.preview = preview;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getGold() {
		return gold;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	/**
	 * 0为不允许，1为允许
	 */
	public int getCommentLevel() {
		return commentLevel;
	}
	public void setCommentLevel(int commentLevel) {
		this.commentLevel = commentLevel;
	}
	public String getStateDate() {
		return stateDate;
	}
	public void setStateDate(String stateDate) {
		this.stateDate = stateDate;
	}

	/**
	 * A fixed key string for callers, never read inside this class.
	 */
	public final static String KEY = "mediaInfo.key";
}
