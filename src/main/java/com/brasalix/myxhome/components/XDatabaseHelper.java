/*
 * Wraps an SQLite database file at a fixed app-data path, holding a VideoInfo table of camera
 * records (sn, type, name, pwd) keyed by an auto-increment id. The constructor opens or creates
 * the file. onCreate builds the table and then closes the connection. The add, delete, update and
 * query methods run statements on the open db field.
 */
package com.brasalix.myxhome.components;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class XDatabaseHelper {
	private static final String DATABASE_NAME = "/data/data/com.brasalix.myxhome/IWHomeDB.db"; // 数据库名
	public static final String TABLE_NAME = "sziwhome";// 数据表名
	// 数据库版本号
	private static final int DATABASE_VERSION = 1;
	public SQLiteDatabase db;
	private static XDatabaseHelper instance_ = null; 

	public XDatabaseHelper() {
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DATABASE_NAME, null);
		} catch (Exception e) {
		}
	}

	public void onCreate() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE VideoInfo (");
		sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append("sn CHAR[30],");
		sql.append("type INTEGER,");
		sql.append("name CHAR[30],");
		sql.append("pwd CHAR[40] )");
		// 创建表
		try {
			// If VideoInfo already exists, execSQL throws; the catch logs it and the method still
			// closes db.
			db.execSQL(sql.toString());
		} catch (Exception e) {
			Log.d("sql", "creat table error");
		}
		// After this close, the same instance's db can no longer run statements.
		db.close();
	}
	// 保存摄像头SN信息
	
	public void add_Video(String sn, String pwd,String name,int type) {
		// The placeholders bind in the listed order: sn, pwd, name, type.
		String sql = "insert into VideoInfo (sn,pwd,name,type) values(?,?,?,?)";
		db.execSQL(sql, new Object[] { sn, pwd, name, type });
	}
	
	// 删除摄像头SN信息
	public void  del_Video(int id) {
		String sql = "DELETE FROM VideoInfo where id="+id ;
		db.execSQL(sql);
	}
	
	// 更新摄像头信息
	public void update_Video(int id,String name,String pwd) {
		String sql = "UPDATE VideoInfo SET name=?,pwd=? where id="+id ;
		// Only name is trimmed, so "  hall " is saved as "hall" while pwd is kept exactly as
		// given.
		db.execSQL(sql, new Object[] { name.trim(), pwd }); 
	}
	
	// 查询所有摄像头信息
	public Cursor Video_find() {
		// The caller owns the returned Cursor and must close it; rows come in ascending id order.
		Cursor sqlc = db.rawQuery("select * from VideoInfo order By id", null);
		return sqlc;
	}
	
	public void close() {
	}

	
}
