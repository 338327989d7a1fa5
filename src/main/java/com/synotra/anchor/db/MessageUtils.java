package com.synotra.anchor.db;

import android.content.Context;
import android.text.TextUtils;

import com.synotra.anchor.bean.MessageInfo;
import com.synotra.anchor.dao.impl.MessageDaoImpl;
import com.synotra.anchor.uitils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理类
 * 
 * 
 */
public class MessageUtils {

	/**
	 * insert message to db
	 * 
	 * @param context
	 * @param chatInfo
	 */
	public static void insert(Context context, MessageInfo chatInfo) {
		// A new DAO is built per call; nothing is cached between calls.
		MessageDaoImpl dbImpl = new MessageDaoImpl(context);
		 dbImpl.insert(chatInfo);
	}

	/**
	 * set message is read
	 * 
	 * @param context
	 *            context
	 * @param chatInfo
	 *            info
	 */
	public static void updateIsRead(Context context, MessageInfo chatInfo) {
		MessageDaoImpl dbImpl = new MessageDaoImpl(context);
		// Marks the passed object as read as well as the stored row; "1" is the read value used
		// throughout this class.
		chatInfo.setIsRead("1");
		dbImpl.update(chatInfo);
	}

	/**
	 * get messages
	 * 
	 * @param context
	 * @param size
	 *            每页显示大小
	 * @param index
	 *            当前位置
	 * @param type
	 *            已读状态
	 * @return
	 */
	public static List<MessageInfo> getMessages(Context context, int size,
			int index, String type) {
		MessageDaoImpl dbImpl = new MessageDaoImpl(context);
		List<String> args = new ArrayList<String>();
		// Every query here is limited to the current login account, so other accounts' messages
		// stay out of the result.
		String sql = "select * from message " + "where loginAccount=?";
		args.add(String.valueOf(UserUtils.getUserAccount(context)));
		// An empty or null type means no filter, so both read and unread messages come back.
		if (!TextUtils.isEmpty(type)) {
			sql = sql + " and isRead =? ";
			args.add(type);
		}
		// Newest first; index is the row offset used for paging and size the page's row count.
		sql = sql + "order by pushDate desc limit ?,?";
		args.add(String.valueOf(index));
		args.add(String.valueOf(size));
		return dbImpl.rawQuery(sql, args.toArray(new String[args.size()]));
	}

	/**
	 * get unread message count
	 * 
	 * @param context
	 * @return
	 */
	public static int getUnReadCount(Context context) {
		MessageDaoImpl dbImpl = new MessageDaoImpl(context);
		// "2" is the unread value; the count is the size of the loaded list.
		String sql = "select * from message " + "where loginAccount=?"
				+ " and isRead = '2'";
		return dbImpl.rawQuery(sql,
				new String[] { String.valueOf(UserUtils.getUserAccount(context)) }).size();
	}

	/**
	 * set message read by other ID
	 * 
	 * @param context
	 * @param otherId
	 */
	public static void setMessageToRead(Context context, String otherId) {
		MessageDaoImpl dbImpl = new MessageDaoImpl(context);
		// Marks every message with this otherId as read in one statement.
		String sql = "update message set isRead ='1' where loginAccount=? and otherId =?";
		dbImpl.execSql(sql, new String[] {
				String.valueOf(UserUtils.getUserAccount(context)),
				String.valueOf(otherId) });
	}

	/**
	 * delete all mumssages user login account
	 * 
	 * @param context
	 */
	public static void delete(Context context) {
		MessageDaoImpl dbImpl = new MessageDaoImpl(context);
		// Only the current account's rows are removed.
		String sql = "delete from message " + "where loginAccount=?";
		dbImpl.execSql(sql,
				new String[] { String.valueOf(UserUtils.getUserAccount(context)) });
	}

}
