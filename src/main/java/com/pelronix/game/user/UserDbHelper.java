/*
 * Opens the SQLite database that stores saved login accounts, creating the user table on first
 * use.
 */
package com.pelronix.game.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "FY_SY.db";  // 数据库名
	public static final String TABLE_INFO = "User_info"; // 表名

	/**
	 * @param context
	 *            上下文
	 * @param name
	 *            数据库名称
	 */
	public UserDbHelper(Context context, String name) {
		// Version 1 with the default cursor factory; onUpgrade is empty, so raising this number
		// leaves the table as it is.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// unique(account) allows one row per account; a duplicate insert fails, which is why
		// saveUser deletes first.
		db.execSQL("create table if not exists " + TABLE_INFO + "(id integer primary key autoincrement,"
				+ "account text not null," + "userid text," + "token text," + "type text," + "password text,"
				+ "telephone text," + "status text," + "created_time text," + "updated_time text,"
				+ "last_login_time text, unique(account));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
