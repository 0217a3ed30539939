/*
 * Keeps a local copy of the problem-type list in step with the server and manages the employee's
 * reported problems. sync reads the local version and fetches page 1. Unless the version and row
 * count already match, it wipes the table and loads pages through updateLoadData until the
 * server's total is reached. History records are read, updated and cleared through
 * ProblemHistroyDao, keyed by the current employee id. uploadProblem sends one record and marks it
 * sent on success. Only sync sets the dao field, so getAllType depends on sync having run.
 */
package com.chinaums.commondhjt.service;

import android.content.ContentValues;
import android.text.TextUtils;

import com.chinaums.commondhjt.Exception.NoShopIdException;
import com.chinaums.commondhjt.bean.ProblemData;
import com.chinaums.commondhjt.bean.ProblemHistroy;
import com.chinaums.commondhjt.bean.ProblemType;
import com.chinaums.commondhjt.database.ProblemDao;
import com.chinaums.commondhjt.database.ProblemHistroyDao;
import com.chinaums.commondhjt.model.Action;
import com.chinaums.commondhjt.model.ServerParams;
import com.chinaums.commondhjt.net.HttpAsyncConnection;
import com.chinaums.commondhjt.net.HttpAsyncConnection.CallbackListener;
import com.chinaums.commondhjt.utils.MyLog;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作问题类型入口和本地数据的更改操作
 *
 *
 */
public class ProblemManager {
	private static ProblemManager manager = new ProblemManager();
	private ProblemDao dao;
	private String currentVersion;

	private ProblemManager() {

	}

	public static ProblemManager getManager() {
		return manager;
	}

	/**
	 * Returns null when ServerParams cannot build parameters for lack of a shop id, and every
	 * caller then skips its request.
	 */
	private ContentValues getParam(String versions, int pageno, int countperpage) {
		ContentValues param = null;
		try {
			param = ServerParams.getInstance().createParams(DHJTManager.getInstance().getContext(), Action.SYNC);
		} catch (NoShopIdException e) {
			e.printStackTrace();
			return null;
		}
		param.put("employeeid", ServerParams.getInstance()._employeeID);
		param.put("version", versions);
		param.put("pageno", pageno + "");
		param.put("countperpage", countperpage + "");
		param.put("osType", "03");
		return param;
	}

	/**
	 * recordarray is a flat list read in groups of three: code, type, memo. For example,
	 * ["01","A","x","02","B","y"] inserts two rows. A final group with fewer than three items is
	 * not inserted.
	 */
	private void saveData(ProblemData data) {
		String code = "";
		String type = "";
		String memo = "";
		if (data.recordarray != null) {
			int i = 0;
			for (String d : data.recordarray) {
				switch (i % 3) {
				case 0:
					code = d;
					break;
				case 1:
					type = d;
					break;
				case 2:
					memo = d;
					dao.insert(data.version, type, code, memo);
					break;
				default:
					break;
				}
				i++;
			}
		}
	}

	/**
	 * Loads one more page and recurses until the summed counts reach countall. For example, with
	 * countall 20 and 8 rows per page, page 2 brings the count to 16, page 3 brings it to 20, and
	 * paging stops. A reply with a non-zero code ends paging without a retry.
	 */
	private void updateLoadData(final int pageno, final int countperpage, final int nowcount, final int countall) {
		ContentValues param = getParam(currentVersion, pageno, countperpage);
		if (param == null) {
			return;
		}
		new HttpAsyncConnection().post(ServerParams.getInstance().url, param, new CallbackListener() {

			@Override
			public void callBack(String result) {
				Gson gson = new Gson();
				ProblemData data = gson.fromJson(result, ProblemData.class);
				int code= TextUtils.isEmpty(data.code) ? -1 : Integer.parseInt(data.code);
				if (code == 0) {
					saveData(data);
					int count = nowcount;
					count += Integer.parseInt(data.count);
					if (count < countall) {
						// resetCount counts consecutive failures and is shared by the whole chain;
						// each successful page clears it.
						resetCount = 0;
						updateLoadData(pageno + 1, countperpage, count, countall);
					}
				}
			}

			@Override
			public void onFail(String msg, Throwable t) {
				// Retries the same page while fewer than three failures have occurred, so one page
				// is tried at most three times in a row.
				resetCount++;
				if(resetCount<3){
					updateLoadData(pageno, countperpage, nowcount, countall);
				}
				
			}
		});
	}

	public void cleanHisTroy() {
		ProblemHistroyDao dao = new ProblemHistroyDao(DHJTManager.getInstance().getContext());
		dao.clean(ServerParams.getInstance()._employeeID);
	}

	public ArrayList<ProblemHistroy> getAllHistroy() {
		ProblemHistroyDao dao = new ProblemHistroyDao(DHJTManager.getInstance().getContext());
		return dao.queryAll(ServerParams.getInstance()._employeeID);
	}

	public ArrayList<ProblemType> getAllType() {
		return dao.getAllProblem();
	}

	public void updateProblem(ProblemHistroy h) {
		ProblemHistroyDao dao = new ProblemHistroyDao(DHJTManager.getInstance().getContext());
		dao.update(ServerParams.getInstance()._employeeID, h);
	}

	private int resetCount = 0;

	/**
	 * The methods are empty defaults, so callers override only the ones they need.
	 */
	public static class CallBack {
		public void success(String msg) {

		}

		public void onFail(String msg) {

		}
	}

	public void sync() {
		dao = new ProblemDao(DHJTManager.getInstance().getContext());
		currentVersion = dao.getCurrentVersion();
		// Page 1 is always requested with version 0.00 and 8 rows. The reply's version and
		// totalcount are then compared with the local table to decide whether to reload.
		final ContentValues param = getParam("0.00", 1, 8);
		if (param == null) {
			return;
		}
		final HttpAsyncConnection conn = new HttpAsyncConnection();
		conn.post(ServerParams.getInstance().url, param, new CallbackListener() {
			@Override
			public void callBack(String result) {
				Gson gson = new Gson();
				ProblemData data = gson.fromJson(result, ProblemData.class);
				int code=-1;
				if(!TextUtils.isEmpty(data.code)){
					 code= Integer.parseInt(data.code);
				}
				if (code == 0) {
					//如果版本相同的话就不更新啦
	                if(data.version.equals(currentVersion)&&!TextUtils.isEmpty(data.totalcount)&&dao.getTotalCount()==Integer.parseInt(data.totalcount)){
	                	MyLog.w("problem", "本地版本为最新");
	                }else{
	                	dao.clean();
	                	saveData(data);
	                	if (!TextUtils.isEmpty(data.totalcount))
	        				if(!TextUtils.isEmpty(data.count)){
	    					// Further pages start at page 2 with the count already received. They
	    					// are requested only when totalcount and count are both present.
	    					if (Integer.parseInt(data.count) < Integer.parseInt(data.totalcount)) {
	    						resetCount = 0;
	    						updateLoadData(2, 8, Integer.parseInt(data.count), Integer.parseInt(data.totalcount));
	    					}
	        			}
	                }
	                
				}
			}

			// A failed first request leaves the local table untouched, because clearing happens
			// only after a code 0 reply.
			@Override
			public void onFail(String msg, Throwable t) {

			}
		});
	}

	public void uploadProblem(final ProblemHistroy history, final CallBack back) {
		try {
			ContentValues param = ServerParams.getInstance().createParams(DHJTManager.getInstance().getContext(),
					Action.PROBLEM);
			param.put("employeeid", ServerParams.getInstance()._employeeID);
			param.put("itemid", history.itemid);
			param.put("code", history.type.code);
			param.put("memo", history.memo);
			param.put("emergent", "0");
			// The record is saved locally before sending, so it is kept even if the upload fails.
			// On code 0, back.success runs first, and then the status is set to SENDED and saved
			// again.
			ProblemHistroyDao dao = new ProblemHistroyDao(DHJTManager.getInstance().getContext());
			dao.update(ServerParams.getInstance()._employeeID, history);
			final HttpAsyncConnection conn = new HttpAsyncConnection();
			conn.post(ServerParams.getInstance().url, param, new CallbackListener() {
				@Override
				public void callBack(String result) {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						int code = Integer.parseInt(obj.getString("code"));
						if (code == 0) {
							back.success(result);
							history.status = ProblemHistroyDao.Status.SENDED;
							ProblemHistroyDao dao = new ProblemHistroyDao(
									DHJTManager.getInstance().getContext());
							dao.update(ServerParams.getInstance()._employeeID, history);
						} else {
							back.onFail(obj.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						back.onFail(e.getMessage());
					}
				}

				@Override
				public void onFail(String msg, Throwable t) {
					back.onFail(msg);
				}
			});
		} catch (Exception e) {
			back.onFail(e.getMessage());
		}
	}
}
