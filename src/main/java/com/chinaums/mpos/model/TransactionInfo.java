/*
 * Carries one transaction between pages as a Parcelable. The whole object is written with Gson as
 * a single JSON string and rebuilt from that string, so each field Gson can map makes the round
 * trip.
 */
package com.chinaums.mpos.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinaums.mpos.net.base.PayResponse;
import com.google.gson.Gson;

import java.util.List;

/**
 * 交易信息，在页面间传递。
 */
public class TransactionInfo implements Parcelable {

	public int transactionType;
	public String title;
	public String siginTitle;
	public String hint;
	public String msgType;
	public String orderId;
	public String merOrderId;
	public String merOrderDesc;
	public String authNo;
	public String orgCode;
	public String operator;
	public String memo;
	public long amount;
	public String signMobileNo;
	public String signEmailNo;
	public boolean supportICCard;
	public boolean supportReversal;
	public boolean supportQpass;
	public boolean isShowEVoucherPage;
	public boolean isReprint;
	public boolean isRevocation;
	public String saleSlipFavorite;
	public String resultDesc;
	public String orderState;
	public String signFile;
	public String hasSignPic;
	public String isNeedSign;
	public String signAndRandomNumMD5Data;
	public String verifySignNumber;
	public String resultFeatures;
	public List<String> paperSalesSlipDetails;
	public PayResponse payResponse;

	public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
		@Override
		public TransactionInfo createFromParcel(Parcel in) {
			// Reads exactly the one string that writeToParcel wrote. Gson rebuilds payResponse as
			// its declared type PayResponse, not as any subclass that was stored there.
			return new Gson().fromJson(in.readString(), TransactionInfo.class);
		}

		@Override
		public TransactionInfo[] newArray(int size) {
			return new TransactionInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only a string and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new Gson instance is created for each write, and the JSON is written as one string so
		// the reader can parse it in one step.
		dest.writeString(new Gson().toJson(this));
	}
}
