/*
 * Builds the schema from annotations. onCreate runs one CREATE TABLE per class in clazz;
 * createTableSql turns the @Id and @Column fields into column definitions, with sqlType choosing
 * each type. onUpgrade drops every listed table and calls onCreate again.
 */
package com.synotra.anchor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.synotra.anchor.db.element.Column;
import com.synotra.anchor.db.element.Id;
import com.synotra.anchor.db.element.Table;

import java.lang.reflect.Field;

/**
 * 根据注解自动建表的数据库帮助类：each class in clazz is one table, named by its @Table; its @Id field
 * is the primary key (named after the field) and each @Column field a column.
 */
public class DBHelper extends SQLiteOpenHelper {

	private final Class<?>[] clazz;

	public DBHelper(Context context, String name, CursorFactory factory, int version,
			Class<?>[] clazz) {
		super(context, name, factory, version);
		this.clazz = clazz;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> c : clazz) {
			db.execSQL(createTableSql(c));
		}
	}

	/**
	 * The tables hold nothing that has to survive a schema change, so they are dropped and built
	 * again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> c : clazz) {
			// The names come from the same @Table values onCreate uses, so the drops and the
			// rebuild match.
			db.execSQL("DROP TABLE IF EXISTS " + c.getAnnotation(Table.class).name());
		}
		onCreate(db);
	}

	/**
	 * e.g. CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY AUTOINCREMENT, loginAccount
	 * VARCHAR(20), message TEXT, type INTEGER)
	 */
	private String createTableSql(Class<?> c) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(c.getAnnotation(Table.class).name()).append(" (");
		boolean first = true;
		for (Field field : c.getDeclaredFields()) {
			String definition = null;
			if (field.isAnnotationPresent(Id.class)) {
				// Ids get no length: an int id becomes INTEGER and so INTEGER PRIMARY KEY
				// AUTOINCREMENT, while a String id becomes TEXT PRIMARY KEY.
				String type = sqlType(field.getType(), "", 0);
				definition = field.getName() + " " + type
						+ ("INTEGER".equals(type) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			} else if (field.isAnnotationPresent(Column.class)) {
				Column column = field.getAnnotation(Column.class);
				definition = column.name() + " "
						+ sqlType(field.getType(), column.type(), column.length());
			}
			// Fields with neither annotation, such as static constants, give no definition; first
			// keeps a comma from going before the first column.
			if (definition != null) {
				if (!first) {
					sql.append(", ");
				}
				sql.append(definition);
				first = false;
			}
		}
		sql.append(")");
		return sql.toString();
	}

	/**
	 * The type given in @Column wins; otherwise int and long fields are INTEGER, and anything else
	 * is text: VARCHAR when a length is given, else TEXT. A length is added in brackets.
	 */
	private String sqlType(Class<?> javaType, String columnType, int length) {
		String type;
		// An explicit type still takes the length, e.g. type "TEXT" with length 20 gives TEXT(20).
		if (!TextUtils.isEmpty(columnType)) {
			type = columnType;
		} else if (javaType == int.class || javaType == Integer.class || javaType == long.class
				|| javaType == Long.class) {
			type = "INTEGER";
		} else {
			type = length > 0 ? "VARCHAR" : "TEXT";
		}
		// A String with length 20 gives VARCHAR(20); an int with length 5 gives INTEGER(5).
		if (length > 0) {
			type = type + "(" + length + ")";
		}
		return type;
	}

}
