/*
 * Records a problem report per shop and item: its send status, a memo and a problem-type code.
 * Reads turn each row into a ProblemHistroy and resolve the code into a full ProblemType through a
 * ProblemDao built from the stored context, so the problem table must be filled for the types to
 * carry info. update acts as an upsert keyed on shop id plus item id, and clean drops every row of
 * one shop.
 */
package com.chinaums.commondhjt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinaums.commondhjt.bean.ProblemHistroy;
import com.chinaums.commondhjt.bean.ProblemType;

import java.util.ArrayList;

public class ProblemHistroyDao extends SQLiteOpenHelper {

  private static final String _tableName = "problemHistroy";
  /**
   * Kept so each read can open a ProblemDao for code lookups.
   */
  private final Context ctx;

  public ProblemHistroyDao(Context context) {
    super(context, _tableName, null, 1);
    ctx = context;
  }

  /**
   * Status is declared as text, but update writes "1" or "0" and the reads parse it with getInt.
   */
  @Override public void onCreate(SQLiteDatabase db) {
    StringBuilder sb = new StringBuilder();
    sb.append("create table ");
    sb.append(_tableName);
    sb.append("(");
    sb.append("shopid");
    sb.append(" text,");
    sb.append("itemid");
    sb.append(" text,");
    sb.append("status");
    sb.append(" text,");
    sb.append("memo");
    sb.append(" text,");
    sb.append("code");
    sb.append(" text)");

    db.execSQL(sb.toString());
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  public ProblemHistroy query(String shopId, String itemId) {
    SQLiteDatabase db = getWritableDatabase();
    Cursor cursor = db.query(_tableName, null, "shopid=? and itemid=?", new String[] {
        shopId, itemId
    }, null, null, null, null);
    ProblemHistroy problemHistroy = null;
    if (cursor.moveToNext()) {
      problemHistroy = new ProblemHistroy();
      problemHistroy.itemid = getString(cursor, "itemid");
      int status = cursor.getInt(cursor.getColumnIndex("status"));
      // A stored 0 maps to UN_SENDED and any other number maps to SENDED, so PAYED is never
      // produced here.
      problemHistroy.status = status == 0 ? Status.UN_SENDED : Status.SENDED;
      problemHistroy.memo = getString(cursor, "memo");
      ProblemDao problemDao = new ProblemDao(ctx);
      problemHistroy.type = problemDao.getTypeWithCode(getString(cursor, "code"));
      // An unknown code still yields a non-null, empty ProblemType, so callers can read fields of
      // type without first checking type for null.
      if (problemHistroy.type == null) {
        problemHistroy.type = new ProblemType();
      }
    }
    cursor.close();
    return problemHistroy;
  }

  private String getString(Cursor cursor, String key) {
    int index = cursor.getColumnIndex(key);
    return cursor.getString(index);
  }

  /**
   * Applies the same row mapping as query to every row of the shop; the list is empty when the
   * shop has none.
   */
  public ArrayList<ProblemHistroy> queryAll(String shopId) {
    SQLiteDatabase db = getWritableDatabase();
    Cursor cursor = db.query(_tableName, null, "shopid=?", new String[] { shopId }, null, null, null, null);
    ArrayList<ProblemHistroy> histroies = new ArrayList<>();
    while (cursor.moveToNext()) {
      ProblemHistroy problemHistroy = new ProblemHistroy();
      problemHistroy.itemid = getString(cursor, "itemid");
      int status = cursor.getInt(cursor.getColumnIndex("status"));
      problemHistroy.status = status == 0 ? Status.UN_SENDED : Status.SENDED;
      problemHistroy.memo = getString(cursor, "memo");
      ProblemDao problemDao = new ProblemDao(ctx);
      problemHistroy.type = problemDao.getTypeWithCode(getString(cursor, "code"));
      if (problemHistroy.type == null) {
        problemHistroy.type = new ProblemType();
      }
      histroies.add(problemHistroy);
    }
    cursor.close();
    return histroies;
  }

  /**
   * histroy.type must be non-null because its code is read; SENDED stores "1", while UN_SENDED and
   * PAYED both store "0".
   */
  public void update(String shopId,ProblemHistroy histroy){
    ContentValues values = new ContentValues();
    values.put("shopid",shopId);
    values.put("itemid", histroy.itemid);
    values.put("status", histroy.status == Status.SENDED ? "1" : "0");
    values.put("memo", histroy.memo);
    values.put("code", histroy.type.code);
    SQLiteDatabase db = getWritableDatabase();
    // The existence check decides between updating the matching shop-and-item rows and inserting a
    // new row.
    ProblemHistroy existing = query(shopId, histroy.itemid);
    if (existing != null) {
      db.update(_tableName,values,"shopid=? and itemid=?",new String[]{shopId,histroy.itemid});
    }else {
      db.insert(_tableName,null,values);
    }
  }

  public void clean(String shopID) {
    SQLiteDatabase db = getWritableDatabase();
    db.delete(_tableName, "shopid=?", new String[]{shopID});
  }
  public enum Status {
    PAYED, SENDED, UN_SENDED
  }
}
