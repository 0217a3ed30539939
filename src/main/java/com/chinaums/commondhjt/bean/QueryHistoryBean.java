/*
 * Query parameters for transaction history. They default to today's date, page "0", and up to
 * 10000 records per page.
 */
package com.chinaums.commondhjt.bean;

import java.text.SimpleDateFormat;

public class QueryHistoryBean {

    public QueryHistoryBean() {
        // Formats the current time as eight digits (year, month, day) in the device's default time
        // zone; a new SimpleDateFormat per call avoids sharing that non-thread-safe class.
        this.trans_date = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
    }

    /** 交易单号 */
    public String itemid;

    /** 交易日期 */
    public String trans_date;

    /** 页码 */
    public String pageno = "0";

    /** 单页总数 */
    public String countperpage = "10000";

}
