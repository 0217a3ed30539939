/*
 * Stores small values in several named SharedPreferences files, opening the file by name with
 * MODE_PRIVATE on every call. Writes use commit, which saves before returning. The employee ID is
 * kept in two places, USER_MSG_FILE and the "UserId" file. clearUserMsg wipes only USER_MSG_FILE,
 * so getEmployeeId still returns the old ID afterwards.
 */
package com.zalderel.ctwl.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalderel.ctwl.model.UserInfoModel;

public class PrefManager {
	public static final String USER_MSG_FILE = "UserMsg";
	/**
	 * Process-wide instance made on the first getInstance call. Later calls ignore their context
	 * and reuse the first one.
	 */
	private static PrefManager instance;
	private Context context;

	public PrefManager(Context context) {
		this.context = context;
	}

	public static PrefManager getInstance(Context context) {
		if (instance == null)
			instance = new PrefManager(context);
		return instance;
	}

	public String getString(String key, String file) {
		SharedPreferences prefs = context.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		// Reads any key from any named file and returns "" when it is missing. This covers values
		// such as Employee_Name that have no getter of their own.
		return prefs.getString(key, "");
	}

	public void clearUserMsg() {
		SharedPreferences prefs = context.getSharedPreferences(USER_MSG_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		// Clears only USER_MSG_FILE, including auth and channelId. The "UserId", "Permisson" and
		// other files keep their values.
		edit.commit();
	}

	public boolean isPermission() {
		SharedPreferences prefs = context.getSharedPreferences("Permisson",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("isPermisson", false);
	}

	public void saveChildNum(int num) {
		SharedPreferences prefs = context.getSharedPreferences("ChildNum",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("num", num);
		edit.commit();
	}

	public void saveUserInfo(UserInfoModel user, String auth) {
		SharedPreferences prefs = context.getSharedPreferences(USER_MSG_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		String employeeId = user.getEmployeeId();
		// saveEmployeeId commits the ID to the "UserId" file before this editor commits
		// USER_MSG_FILE.
		saveEmployeeId(employeeId);
		edit.putString("Employee_ID", employeeId);
		edit.putString("Employee_Name", user.getEmployeeName());
		edit.putString("auth", auth);
		edit.putString("Company_Code",user.getSubCompanyCode());
		edit.commit();
	}

	public void saveEmployeeId(String id) {
		SharedPreferences prefs = context.getSharedPreferences("UserId",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("Employee_ID", id);
		edit.commit();
	}

	public void savePermission(boolean isPermisson) {
		SharedPreferences prefs = context.getSharedPreferences("Permisson",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("isPermisson", isPermisson);
		edit.commit();
	}

	public String getEmployeeId() {
		SharedPreferences prefs = context.getSharedPreferences("UserId",
				Context.MODE_PRIVATE);
		// Reads the "UserId" file, not USER_MSG_FILE.
		return prefs.getString("Employee_ID", "");
	}

	public void saveCompanyPosition(int position) {
		SharedPreferences prefs = context.getSharedPreferences("CompanyPostion",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Uses the key "postion" in the file "CompanyPostion". getCompanyPosition reads the same
		// names, and both must stay in step.
		edit.putInt("postion", position);
		edit.commit();
	}

	public void saveParentFilePath(String path) {
		SharedPreferences prefs = context.getSharedPreferences(
				"ParentFilePath", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("path", path);
		edit.commit();
	}

	public String getAuth() {
		SharedPreferences prefs = context.getSharedPreferences(
				USER_MSG_FILE, Context.MODE_PRIVATE);
		return prefs.getString("auth", "");
	}

	public String getParentFilePath() {
		SharedPreferences prefs = context.getSharedPreferences(
				"ParentFilePath", Context.MODE_PRIVATE);
		// FileUtils.getSdcardPath treats this "" default as meaning no base folder has been chosen
		// yet.
		return prefs.getString("path", "");
	}

	public void saveChannelId(String id) {
		SharedPreferences prefs = context.getSharedPreferences(
				USER_MSG_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("channelId", id);
		edit.commit();
	}

	public int getChildNum() {
		SharedPreferences prefs = context.getSharedPreferences("ChildNum",
				Context.MODE_PRIVATE);
		// Defaults to 0. getCompanyPosition defaults to -1, every string getter to "", and
		// isPermission to false.
		return prefs.getInt("num", 0);
	}

	public void saveCompanyName(String companyName) {

		final SharedPreferences prefs = context.getSharedPreferences(
				"ShopMsg", Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putString("companyName", companyName);
		edit.commit();
	}
	public void saveQuickDate(String date) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"quickDate", Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putString("date", date);
		edit.commit();
	}
	public String getQuickDate() {
		final SharedPreferences prefs = context.getSharedPreferences(
				"quickDate", Context.MODE_PRIVATE);
		return prefs.getString("date", "");
	}

	public int getCompanyPosition() {
		SharedPreferences prefs = context.getSharedPreferences("CompanyPostion",
				Context.MODE_PRIVATE);
		return prefs.getInt("postion", -1);
	}

	public String getCompanyName() {
		SharedPreferences prefs = context.getSharedPreferences(
				"ShopMsg", Context.MODE_PRIVATE);
		return prefs.getString("companyName", "");
	}

}
