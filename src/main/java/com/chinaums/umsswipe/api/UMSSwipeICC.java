package com.chinaums.umsswipe.api;

/**
 * 支持IC卡与打印的刷卡器；其委托应为 UMSSwipeICCDelegate。
 */
public interface UMSSwipeICC extends UMSSwipeBasic {
}
