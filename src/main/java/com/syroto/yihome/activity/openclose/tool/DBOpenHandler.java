/*
 * Creates the SQLite table t_users for door-opening records: one row per record, an autoincrement
 * id and text columns matching KmgmJLkmBean.
 */
package com.syroto.yihome.activity.openclose.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 开门记录的本地数据库：无网络时的开门记录存入 t_users，联网后上传并删除
 */
public class DBOpenHandler extends SQLiteOpenHelper {

	public DBOpenHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists t_users (id integer primary key autoincrement, uid varchar(20),"
				+ " miaodouid varchar(20), categoid varchar(10), msg varchar(100), phone varchar(20), TimeStr varchar(30))");
	}

	/**
	 * onUpgrade does nothing, so raising the version number leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
