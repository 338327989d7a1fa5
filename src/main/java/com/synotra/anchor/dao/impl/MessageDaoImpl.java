/*
 * Maps MessageInfo to the message table by reflection. toContentValues turns the @Column fields
 * into values for insert and update, and rawQuery fills new objects by matching column names to
 * fields through getColumnName and setFieldValue. Each public method takes its own database from
 * MyDBHelper and closes it in finally, so no connection is held between calls.
 */
package com.synotra.anchor.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synotra.anchor.bean.MessageInfo;
import com.synotra.anchor.db.MyDBHelper;
import com.synotra.anchor.db.element.Column;
import com.synotra.anchor.db.element.Id;
import com.synotra.anchor.db.element.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息表的读写。Columns are mapped to the annotated fields of MessageInfo by reflection; every call
 * opens the database and closes it again.
 */
public class MessageDaoImpl {

	private static final String TABLE = MessageInfo.class.getAnnotation(Table.class).name();

	private MyDBHelper mDBHelper;

	public MessageDaoImpl(Context context) {
		mDBHelper = new MyDBHelper(context);
	}

	/**
	 * Stores every @Column field; the @Id is left to the database, which numbers the rows.
	 */
	public void insert(MessageInfo info) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			db.insert(TABLE, null, toContentValues(info));
		} finally {
			db.close();
		}
	}

	/**
	 * Writes every @Column field of the row with the same id.
	 */
	public void update(MessageInfo info) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			Field idField = getIdField();
			// Matches by id as text, e.g. id 7 binds "7".
			db.update(TABLE, toContentValues(info), idField.getName() + "=?",
					new String[] { String.valueOf(idField.get(info)) });
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			db.close();
		}
	}

	/**
	 * Runs a select on the message table and builds one MessageInfo per row; a column that no
	 * field names is skipped, a field with no column keeps its default.
	 */
	public List<MessageInfo> rawQuery(String sql, String[] args) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				MessageInfo info = new MessageInfo();
				// The declared fields include serialVersionUID and the TYPE_ constants;
				// getColumnName gives null for them, so they are skipped.
				for (Field field : MessageInfo.class.getDeclaredFields()) {
					String name = getColumnName(field);
					if (name == null) {
						continue;
					}
					// getColumnIndex gives -1 when the select did not return this column.
					int index = cursor.getColumnIndex(name);
					if (index != -1) {
						setFieldValue(info, field, cursor, index);
					}
				}
				list.add(info);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Closed after the cursor, which reads from this database.
			db.close();
		}
		return list;
	}

	/**
	 * Runs an update or delete with its values bound to the ? marks.
	 */
	public void execSql(String sql, Object[] args) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try {
			// Values in args are bound to the ? marks in order, so no value needs quoting inside
			// sql.
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

	private ContentValues toContentValues(MessageInfo info) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : MessageInfo.class.getDeclaredFields()) {
				// Skips the @Id field too, so insert leaves numbering to the database and update
				// never changes a row's id.
				if (!field.isAnnotationPresent(Column.class)) {
					continue;
				}
				field.setAccessible(true);
				String name = field.getAnnotation(Column.class).name();
				Object value = field.get(info);
				// Null becomes SQL NULL rather than being left out, so update clears the column of
				// any field that is null.
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private void setFieldValue(MessageInfo info, Field field, Cursor cursor, int index)
			throws IllegalAccessException {
		field.setAccessible(true);
		Class<?> type = field.getType();
		// Chooses the cursor getter by field type: int and long fields read numbers, and every
		// other field reads a string.
		if (type == int.class || type == Integer.class) {
			field.set(info, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(info, cursor.getLong(index));
		} else {
			field.set(info, cursor.getString(index));
		}
	}

	/**
	 * The @Id column is named after its field, a @Column by its name; other fields have none.
	 */
	private String getColumnName(Field field) {
		if (field.isAnnotationPresent(Id.class)) {
			return field.getName();
		}
		if (field.isAnnotationPresent(Column.class)) {
			return field.getAnnotation(Column.class).name();
		}
		return null;
	}

	private Field getIdField() {
		for (Field field : MessageInfo.class.getDeclaredFields()) {
			if (field.isAnnotationPresent(Id.class)) {
				field.setAccessible(true);
				return field;
			}
		}
		// Reached only when MessageInfo has no @Id field, in which case update cannot find a row.
		throw new IllegalStateException("MessageInfo has no @Id field");
	}

}
