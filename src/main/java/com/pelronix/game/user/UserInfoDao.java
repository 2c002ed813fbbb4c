/*
 * Reads, writes and deletes saved login accounts in the user table, decoding passwords on read and
 * encoding them on write with DesCipher. Reads load every row and sort newest login first, so the
 * first element is the most recent account. Each instance owns its own helper, and close releases
 * it, after which the instance cannot be used.
 */
package com.pelronix.game.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelronix.game.bean.UserInfo;
import com.pelronix.game.util.DesCipher;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 用户登录表操作
 */
public class UserInfoDao {

	/**
	 * Set to null by close, so any method called afterwards throws NullPointerException.
	 */
	private UserDbHelper dbHelper;

	public UserInfoDao(Context context) {
		dbHelper = new UserDbHelper(context, UserDbHelper.DB_NAME);
	}

	/**
	 * 返回所有用户信息
	 */
	public ArrayList<UserInfo> getAllUsers() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<UserInfo> infoList = new ArrayList<UserInfo>();
		// No selection or order: every row comes back, and ordering is left to the comparator
		// below.
		Cursor cursor = db.query(UserDbHelper.TABLE_INFO, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
                UserInfo info = new UserInfo();
					info.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					info.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
					info.setToken(cursor.getString(cursor.getColumnIndex("token")));
					info.setType(cursor.getString(cursor.getColumnIndex("type")));
					// saveUser stores passwords DesCipher-encoded, so they are decoded here before
					// leaving the DAO.
					info.setPassword(DesCipher.decode(cursor.getString(cursor.getColumnIndex("password"))));
					info.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setCreated_time(cursor.getString(cursor.getColumnIndex("created_time")));
					info.setUpdated_time(cursor.getString(cursor.getColumnIndex("updated_time")));
					info.setLastLoginTime(cursor.getString(cursor.getColumnIndex("last_login_time")));
				infoList.add(info);
		}
		cursor.close();
		// Sorting is skipped for zero or one row since the order cannot change.
		if (infoList.size() > 1) {
			Collections.sort(infoList, new LastLoginTimeComparator(this));
		}
		return infoList;
	}

	/**
	 * 返回最后登录用户信息 (数据库不存在用户信息,那么返回一个空的UserInfo对象)
	 */
	public UserInfo getLatestUser() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<UserInfo> infoList = new ArrayList<UserInfo>();
		Cursor cursor = db.query(UserDbHelper.TABLE_INFO, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			UserInfo info = new UserInfo();
			info.setAccount(cursor.getString(cursor.getColumnIndex("account")));
			info.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
			info.setToken(cursor.getString(cursor.getColumnIndex("token")));
			info.setType(cursor.getString(cursor.getColumnIndex("type")));
			info.setPassword(DesCipher.decode(cursor.getString(cursor.getColumnIndex("password"))));
			info.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
			info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
			info.setCreated_time(cursor.getString(cursor.getColumnIndex("created_time")));
			info.setUpdated_time(cursor.getString(cursor.getColumnIndex("updated_time")));
			info.setLastLoginTime(cursor.getString(cursor.getColumnIndex("last_login_time")));
			infoList.add(info);
		}
		cursor.close();
		if (infoList.size() > 1) {
			Collections.sort(infoList, new LastLoginTimeComparator(this));
		}
		// With no rows an empty UserInfo is returned rather than null, so callers can call getters
		// without a null check.
		if (infoList.size() > 0) {
            try {
                // Returns clone() of the newest record; if that throws CloneNotSupportedException,
                // the UserInfo(UserInfo, boolean) constructor builds the result instead.
                return (UserInfo) infoList.get(0).clone();
            } catch (CloneNotSupportedException c) {
                c.printStackTrace();
                return new UserInfo(infoList.get(0), true);
            }
        }
		else
			return new UserInfo();
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// Both handles are fetched and closed if open before the helper itself closes; the helper
		// is then nulled so this DAO is finished.
		SQLiteDatabase roD = dbHelper.getReadableDatabase();
		SQLiteDatabase wD = dbHelper.getWritableDatabase();
		if (roD.isOpen())
			roD.close();
		if (wD.isOpen())
			wD.close();
		dbHelper.close();
		dbHelper = null;
	}

	/**
	 * 保存用户信息(必须包含用户名才会成功)
	 * 
	 * @param info
	 *            用户对象
	 */
	public void saveUser(UserInfo info) {
		// A null info or empty account returns without writing, since account is the table's
		// non-null unique key.
		if (info == null || TextUtils.isEmpty(info.getAccount())) {
			return;
		}
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Deleting the old row first turns the insert into a replace; without it the
			// unique(account) constraint would reject the insert. The new row gets a fresh
			// autoincrement id.
			db.delete(UserDbHelper.TABLE_INFO, "account=?", new String[] { info.getAccount() });
				values.put("account", info.getAccount());
				values.put("userid", info.getUserId());
				values.put("token", info.getToken());
				values.put("type", info.getType());
				values.put("password", DesCipher.encode(info.getPassword()));
				values.put("telephone", info.getTelephone());
				values.put("status", info.getStatus());
				values.put("created_time", info.getCreated_time());
				values.put("updated_time", info.getUpdated_time());
				values.put("last_login_time", info.getLastLoginTime());
				db.insert(UserDbHelper.TABLE_INFO, null, values);
				values.clear();
	}

	/**
	 * 删除用户信息
	 * 
	 * @param account
	 *            用户名
	 */
	public void deleteUser(String account) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes at most one row, since account is unique; an unknown account deletes nothing.
		db.delete(UserDbHelper.TABLE_INFO, "account=?", new String[] { account });
	}
}
