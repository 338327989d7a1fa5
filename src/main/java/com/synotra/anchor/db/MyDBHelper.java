/*
 * Opens database anchor at version 1, passing DBHelper the MessageInfo class, listed for automatic
 * table creation.
 */
package com.synotra.anchor.db;

import android.content.Context;

import com.synotra.anchor.bean.MessageInfo;

public class MyDBHelper extends DBHelper {

	private static final String DBNAME = "anchor";
	private static final int DBVERSION = 1;

	// 要自动建表的类
	private static final Class<?>[] clazz = { MessageInfo.class};

	public MyDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

}
