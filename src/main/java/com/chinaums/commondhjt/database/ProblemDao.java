/*
 * Keeps a local SQLite table of problem types, each row holding a version, type, code and info
 * text. Callers fill it through insert, empty it with clean, and read it back as a full list, a
 * single entry by code, a row count or the stored version. Every public method opens the database,
 * does its one operation and closes it again, so no connection is held between calls.
 */
package com.chinaums.commondhjt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinaums.commondhjt.bean.ProblemType;

import java.util.ArrayList;

public class ProblemDao extends SQLiteOpenHelper {

  private static final String tableName = "problem";

  public ProblemDao(Context context) {
    // The database file is named after the table, "problem", at schema version 1.
    super(context, tableName, null, 1);
  }

  /**
   * All four columns are plain text with no key or uniqueness constraint, so inserting the same
   * code twice yields two rows.
   */
  @Override public void onCreate(SQLiteDatabase db) {
    StringBuilder sb = new StringBuilder();
    sb.append("create table ");
    sb.append(tableName);
    sb.append("(");
    sb.append("version");
    sb.append(" text,");
    sb.append("type");
    sb.append(" text,");
    sb.append("code");
    sb.append(" text,");
    sb.append("info");
    sb.append(" text)");

    db.execSQL(sb.toString());
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  private String getString(Cursor cursor, String column) {
    int index = cursor.getColumnIndex(column);
    return cursor.getString(index);
  }

  public void insert(String version, String type, String code, String info) {
    ContentValues cv = new ContentValues();
    cv.put("version", version);
    cv.put("type", type);
    cv.put("code", code);
    cv.put("info", info);
    SQLiteDatabase db = getWritableDatabase();
    db.insert(tableName, null, cv);
    db.close();
  }

  /**
   * Reads the version of whichever row the unordered query returns first; with an empty table the
   * result stays "0.00".
   */
  public String getCurrentVersion() {
    SQLiteDatabase db = getWritableDatabase();
    Cursor cursor = db.query(tableName, null, null, null, null, null, null);
    String version = "0.00";
    if (cursor.moveToNext()) {
      version = getString(cursor, "version");
    }
    cursor.close();
    db.close();
    return version;
  }

  public ArrayList<ProblemType> getAllProblem() {
    SQLiteDatabase db = getWritableDatabase();
    Cursor cursor = db.query(tableName, null, null, null, null, null, null);
    ArrayList<ProblemType> types = new ArrayList<>();
    while (cursor.moveToNext()) {
      ProblemType type = new ProblemType();
      type.code = getString(cursor, "code");
      type.info = getString(cursor, "info");
      type.type = getString(cursor, "type");
      types.add(type);
    }

    cursor.close();
    db.close();
    return types;
  }

  public void clean() {
    SQLiteDatabase db = getWritableDatabase();
    db.delete(tableName, null, null);
    db.close();
  }

  /**
   * Returns only the first row whose code matches, or null when none does; the code field is
   * copied from the argument rather than from the row.
   */
  public ProblemType getTypeWithCode(String code) {
    SQLiteDatabase db = getWritableDatabase();
    Cursor cursor = db.query(tableName, null, "code=?", new String[] { code }, null, null, null);
    ProblemType type = null;
    if (cursor.moveToNext()) {
      type = new ProblemType();
      type.code = code;
      type.type = getString(cursor, "type");
      type.info = getString(cursor, "info");
    }
    cursor.close();
    db.close();
    return type;
  }

  public int getTotalCount() {
    SQLiteDatabase db = getWritableDatabase();
    Cursor cursor = db.query(tableName, null, null, null, null, null, null);
    int count = cursor.getCount();
    cursor.close();
    db.close();
    return count;
  }
}
