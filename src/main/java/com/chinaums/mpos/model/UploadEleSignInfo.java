/*
 * A serializable record of one pending signature-related upload. The type is fixed by the
 * constructor, while the other fields, including the retry counters, are set by callers.
 */
package com.chinaums.mpos.model;

import java.io.Serializable;

/**
 * 待上送的电子签名信息。type: 0 签名上送, 1 签名状态修改, 2 IC卡备注上送。
 */
public class UploadEleSignInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public int type;
	public String orderId;
	public String orderState;
	public String operationType;
	public boolean hasSignPic;
	public String signFile;
	public String signData;
	public String verifySignNumber;
	public String signAndRandomNumMD5Data;
	public String salesSlip;
	public String remarks;
	public String needSendSms;
	public String notUpdateSignState;
	public String phoneNumber;
	public int requestCount;
	public boolean isDisable;
	/**
	 * Defaults to 30 * 1000, which is 30000. requestCount starts at zero and isDisable starts
	 * false.
	 */
	public long retryDelay = 30 * 1000;

	public UploadEleSignInfo(int type) {
		this.type = type;
	}
}
