/*
 * A plain holder of public mutable fields with no logic. isNeedPIN starts true, the other booleans
 * start false and qpsLimit starts at zero.
 */
package com.chinaums.mpos.model;

import java.util.List;

/**
 * 商户信息：商户号、终端号及商户信息查询返回的配置。
 */
public class MerchantInfo {
	public String merchantId;
	public String termId;
	public String isSupportSignatureLess;
	public String supportSignatureLessAmount;
	public String paperSign;
	public String secuityCode;
	public List<String> verifyElementsList;
	public boolean isNeedPIN = true;
	public boolean isUseCDCVM;
	public boolean isUseBINA;
	public boolean isUseBINB;
	public int qpsLimit;
}
