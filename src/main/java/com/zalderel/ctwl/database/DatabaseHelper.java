/*
 * Opens the local SQLite file and creates its two tables: MISSION_TABLE, keyed by Order_No, and
 * USER_TABLE, which has no key. The DAOs obtain their database through it.
 */
package com.zalderel.ctwl.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "HMCTWL.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createMissionTable = "CREATE TABLE IF NOT EXISTS MISSION_TABLE(" //
				+ "Order_No varchar(20) PRIMARY KEY,"//
				+ "Employee_ID varchar(100), " //
				+ "Receiver_Addr varchar(200), " //
				+ "MTISSHOUJIAN int," //
				+ "MTGETTIME varchar(14), " //
				+ "MTLDTIME varchar(14) , " //
				+ "Barcode varchar(100) " //
				+ ");";
		db.execSQL(createMissionTable);

		String createUserTable = "CREATE TABLE IF NOT EXISTS USER_TABLE(" //
				+ "Employee_ID varchar(100), "
				+ "Password varchar(20), " //
				+ "UALDTIME varchar(14) " + ");";
		db.execSQL(createUserTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exists deptment";
		db.execSQL(sql);
	}

}
