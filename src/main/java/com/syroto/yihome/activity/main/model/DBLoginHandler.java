/*
 * SQLite helper for a single table, l_users, with an autoincrement id, username and password. Any
 * version upgrade drops the table and recreates it through onCreate, so stored rows are lost.
 */
package com.syroto.yihome.activity.main.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 登录历史数据库
 */
public class DBLoginHandler extends SQLiteOpenHelper {

	public DBLoginHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists l_users(id integer primary key autoincrement, username varchar(20), password varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists l_users");
		onCreate(db);
	}
}
