/*
 * Row type of the local message table. MessageDaoImpl reads and writes it through the annotations,
 * and DBHelper builds the table from them. type, together with mediaType and roleId, decides which
 * screen a message opens.
 */
package com.synotra.anchor.bean;

import com.synotra.anchor.db.element.Column;
import com.synotra.anchor.db.element.Id;
import com.synotra.anchor.db.element.Table;

import java.io.Serializable;

/**
 * 推送消息，存于本地表 message。Each column is named after its field, which is also the key of the
 * push payload that PushReceiver stores. Serializable, because it travels in an Intent under
 * "messageinfo.key".
 */
@Table(name = "message")
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Value of type for a message about a user: it opens that user's profile.
	 */
	public static final int TYPE_USER = 1;
	/**
	 * Value of type for a message about a photo or video: it opens the media detail.
	 */
	public static final int TYPE_MEDIA = 2;

	@Id
	private int id;
	/**
	 * The account the message was received for; every query is limited to it.
	 */
	@Column(name = "loginAccount", length = 20)
	private String loginAccount;
	/**
	 * The other user the message is about (follower, commenter...).
	 */
	@Column(name = "otherId", length = 20)
	private String otherId;
	/**
	 * For a media message, the account that owns the photo or video.
	 */
	@Column(name = "sender", length = 20)
	private String sender;
	/**
	 * For a media message, the id of the photo or video.
	 */
	@Column(name = "dataId", length = 20)
	private String dataId;
	/**
	 * "1" read, "2" unread.
	 */
	@Column(name = "isRead", length = 1)
	private String isRead;
	/**
	 * An explicit type with no length gives a plain TEXT column; the String columns given only a
	 * length become VARCHAR of that length, e.g. VARCHAR(20), and the int columns become INTEGER.
	 */
	@Column(name = "message", type = "TEXT")
	private String message;
	/**
	 * Name shown for the message (the other user's name).
	 */
	@Column(name = "name", length = 50)
	private String name;
	/**
	 * yyyy-MM-dd HH:mm:ss, so sorting the text sorts by time.
	 */
	@Column(name = "pushDate", length = 20)
	private String pushDate;
	@Column(name = "userImage", type = "TEXT")
	private String userImage;
	/**
	 * TYPE_USER or TYPE_MEDIA.
	 */
	@Column(name = "type")
	private int type;
	/**
	 * For a media message, MediaDetailActivity.TYPE_VIDEO (1) or TYPE_IMAGE (2).
	 */
	@Column(name = "mediaType")
	private int mediaType;
	/**
	 * For a user message, the role of otherId: 2 is an anchor.
	 */
	@Column(name = "roleId")
	private int roleId;

	/**
	 * No getter: once set, the value is read only through MessageDaoImpl's reflection when the row
	 * is stored.
	 */
	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	/**
	 * Returns text, so an unread check compares with "2", not the number 2.
	 */
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

}
