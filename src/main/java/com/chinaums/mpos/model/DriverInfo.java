/*
 * A plain mutable holder. driverId starts at -1, so a new instance means no model is chosen.
 */
package com.chinaums.mpos.model;

import com.chinaums.umsswipe.api.UMSSwipeICC;

/**
 * 当前刷卡器：驱动id（负数表示未选择机型）、名称、标识及驱动实例。
 */
public class DriverInfo {
	public int driverId = -1;
	public String driverName;
	public String driverIdentifier;
	public UMSSwipeICC driver;
}
