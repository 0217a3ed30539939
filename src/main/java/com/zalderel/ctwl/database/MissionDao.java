/*
 * Reads and writes MISSION_TABLE for the employee id that PrefManager returns at each call. The
 * constructor opens a writable database that every method uses until close() is called.
 * saveMissions replaces old missions with a freshly fetched list, listMissions and findByOrderNo
 * read them back, and markDelivered sets MTISSHOUJIAN to 1.
 */
package com.zalderel.ctwl.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalderel.ctwl.model.MissionModel;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class MissionDao {
	private SQLiteDatabase database;
	private PrefManager preferencesUtils;

	public MissionDao(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		this.database = dbHelper.getWritableDatabase();
		this.preferencesUtils = PrefManager.getInstance(context);
	}
	
	/**
	 * 根据订单号查找，包括已经标记为签收的
	 * @param orderNo
	 * @return
	 */
	public MissionModel findByOrderNo(String orderNo){
		String sql = "SELECT * FROM MISSION_TABLE WHERE Employee_ID=? AND Order_No=?";
		
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(preferencesUtils.getEmployeeId()), String.valueOf(orderNo) });
		MissionModel missionModel = null;
		
		while (cursor.moveToNext()) {
			missionModel = new MissionModel();
			missionModel.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
			missionModel.setMTGETTIME(cursor.getString(cursor.getColumnIndex("MTGETTIME")));
			missionModel.setMTISSHOUJIAN(cursor.getInt(cursor.getColumnIndex("MTISSHOUJIAN")));
			missionModel.setMTLDTIME(cursor.getString(cursor.getColumnIndex("MTLDTIME")));
			missionModel.setOrder_No(cursor.getString(cursor.getColumnIndex("Order_No")));
			missionModel.setReceiver_Addr(cursor.getString(cursor.getColumnIndex("Receiver_Addr")));
		}
		cursor.close();
		
		return missionModel;
	}

	/**
	 * 查询列表，如果有状态参数，则作为查询条件
	 * @param sortMode
	 * @param flag
	 * @return
	 */
	public List<MissionModel> listMissions(int sortMode, int flag) {
		String sql = "SELECT * FROM MISSION_TABLE WHERE Employee_ID=? ";
		
		// 如果有状态参数，则作为查询条件
		if (flag == 1 || flag == 0)
			sql += " AND MTISSHOUJIAN=" + flag;
		
		// 根据排序模式，执行不同的排序
		if (sortMode == 1)
			sql += " ORDER BY Barcode,Order_No";
		else
			sql += " ORDER BY MTGETTIME DESC";

		List<MissionModel> missionList = new ArrayList<MissionModel>();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(preferencesUtils.getEmployeeId()) });
		while (cursor.moveToNext()) {
			MissionModel missionModel = new MissionModel();
			missionModel.setBarcode(cursor.getString(cursor.getColumnIndex("Barcode")));
			missionModel.setMTGETTIME(cursor.getString(cursor.getColumnIndex("MTGETTIME")));
			missionModel.setMTISSHOUJIAN(cursor.getInt(cursor.getColumnIndex("MTISSHOUJIAN")));
			missionModel.setMTLDTIME(cursor.getString(cursor.getColumnIndex("MTLDTIME")));
			missionModel.setOrder_No(cursor.getString(cursor.getColumnIndex("Order_No")));
			missionModel.setReceiver_Addr(cursor.getString(cursor.getColumnIndex("Receiver_Addr")));
			missionList.add(missionModel);
		}
		cursor.close();
		return missionList;
	}

	/**
	 * 根据登录ID，从本地数据库删除任务
	 */
	public void deleteByEmployee() {
		String employeeId = preferencesUtils.getEmployeeId();
		this.database.delete("MISSION_TABLE", "Employee_ID=?", new String[] { employeeId });
	}

	/**
	 * An empty list leaves the table unchanged. Otherwise rows of every employee whose MTGETTIME
	 * text sorts at or below the compact date followed by "000000" are deleted, and each mission
	 * is inserted with one shared timestamp. An insert that clashes with an existing Order_No
	 * returns -1 and is skipped without aborting. A null employee id throws at trim, and
	 * endTransaction then rolls the deletion back.
	 */
	public void saveMissions(List<MissionModel> missionlist) {
		database.beginTransaction();
		try {
			if (missionlist.size() > 0) {
				// 删除该时间之前获取的任务
				String deleteBeforeThisTime = DataUtils.dateCompact() + "000000";
				database.delete("MISSION_TABLE", "MTGETTIME<=?", new String[] { deleteBeforeThisTime });

				String employeeId = preferencesUtils.getEmployeeId();
				// 保存任务时，统一使用同一时间戳
				String timestamp = DataUtils.timestampCompact();
				for (MissionModel missionModel : missionlist) {
					ContentValues values = new ContentValues();
					values.put("Employee_ID", employeeId.trim());
					values.put("Order_No", missionModel.getOrder_No());
					values.put("Barcode", missionModel.getBarcode());
					values.put("Receiver_Addr", missionModel.getReceiver_Addr());
					//刚生成的任务，肯定都没送到
					values.put("MTISSHOUJIAN", 0);
					values.put("MTGETTIME", timestamp);
					values.put("MTLDTIME", timestamp);
					database.insert("MISSION_TABLE", null, values);
				}
				database.setTransactionSuccessful();
			}
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 标记指定订单号为已经送达
	 * @param orderNo
	 * @return 该函数更新的行数，正常应该为1
	 */
	public int markDelivered(String orderNo) {
		String employeeId = preferencesUtils.getEmployeeId();
		ContentValues values = new ContentValues();
		values.put("MTISSHOUJIAN", 1);
		// 返回值是更新的行数
		return database.update("MISSION_TABLE", values, "Employee_ID=? and Order_No=?", new String[] { employeeId, orderNo });
	}

	/**
	 * After this call the DAO cannot be used again; a new instance opens a new database.
	 */
	public void close() {
		this.database.close();
	}

}
