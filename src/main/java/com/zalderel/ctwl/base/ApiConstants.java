/*
 * Holds the app's compile-time constants: server endpoint URLs, most formed by appending a path to
 * BASE_URL, reply keys such as result, Code and data, numeric and string status codes, local
 * storage folders, a date pattern and keys for values passed between screens. Nothing here has
 * state or behavior. Every field is a static final primitive or String, so Java copies each value
 * into the classes that use it, and a changed value only takes effect in callers that are
 * recompiled.
 */
package com.zalderel.ctwl.base;

import java.io.File;

/**
 * 服务器地址、标记常量等定义
 */
public class ApiConstants {
    /**
     * 服务器地址
     */
    public static final String BASE_URL = "http://api.example:8006/Cserver/web/interface/";

    /**
     * Bare file names with no directory part; whoever opens them must supply the folder.
     */
    public static final String SAMPLE_IMAGE_1 = "exp1.jpg";

    public static final String SAMPLE_IMAGE_2 = "exp2.jpg";

    /**
     * Several numeric codes share a value: CODE_0 and CODE_0_ALT through CODE_0_ALT6 are all 0,
     * and CODE_1000 equals CODE_1000_ALT. A switch cannot list two of these as separate cases,
     * because Java rejects duplicate case labels.
     */
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_14 = 14;
    public static final int CODE_22 = 22;
    public static final int CODE_133 = 133;
    public static final int CODE_134 = 134;
    public static final int CODE_135 = 135;
    public static final int CODE_136 = 136;
    public static final int CODE_129 = 129;
    public static final int CODE_1310 = 1310;
    public static final int CODE_1370 = 1370;
    public static final int CODE_137 = 137;
    public static final int CODE_190 = 190;
    public static final int CODE_401 = 401;
    public static final int CODE_402 = 402;
    public static final int CODE_4 = 4;

    /**
     * These codes are Strings, so they must be compared with equals against text, not against the
     * int codes above; CODE_200_TEXT and CODE_200 likewise hold the same number in two types.
     */
    public static final String CODE_85 = "85";

    public static final String CODE_9 = "9";
    public static final String CODE_A = "A";
    public static final String CODE_83 = "83";
    public static final String CODE_80 = "80";
    public static final String CODE_81 = "81";
    /**
     * Lookups by these keys are case-sensitive: the status key is spelled Code with a capital C,
     * while result and data are lower case.
     */
    public static final String RESULT_KEY = "result";
    public static final String CODE_KEY = "Code";
    public static final String KEY_DATA = "data";
    /**
     * Endpoints under BASE_URL: for example, LOGIN_URL is BASE_URL followed by order/v2/login.
     * Changing the host or port in BASE_URL therefore moves all of these together.
     */
    public static final String LOGIN_URL = BASE_URL + "order/v2/login";
    public static final String LOGOUT_URL = BASE_URL + "order/v2/logout";
    public static final String ORDER_JOB_URL = BASE_URL + "order/v2/orderjob";
    public static final String ORDER_INFO_URL = BASE_URL + "order/v2/orderInfo";
    public static final String ORDER_INFO_HAS_TEL_URL = BASE_URL + "order/v2/orderInfoHasTel";
    public static final String ORDER_BY_TIME_URL = BASE_URL + "order/v2/orderbytime";
    public static final String EDIT_ORDER_URL = BASE_URL + "order/v2/editOrder";
    public static final String ORDER_EXCEPTION_URL = BASE_URL + "order/v2/orderException";
    public static final String CE_LOG_URL = BASE_URL + "order/v2/celog";
    public static final String APP_INFO_URL = BASE_URL + "app/v2/appinfo";
    public static final String COLLECT_BIND_URL = BASE_URL + "collect/v1/collectBind";
    public static final String COLLECT_QUERY_URL = BASE_URL + "collect/v1/collectQuery";
    public static final String QUICK_SIGN_AUTH_URL = BASE_URL + "order/v2/quickSignAuth";
    public static final String QUERY_BILL_URL = BASE_URL + "bill/v1/queryBill";
    public static final String QUERY_PAY_ORDER_URL = BASE_URL + "pay/v1/queryPayOrder";
    public static final String UNIFIED_ORDER_URL = BASE_URL + "pay/v1/unifiedorder";
    public static final String REFUND_URL = BASE_URL + "pay/v1/refund";
    public static final String QUERY_PAY_STATUS_URL = BASE_URL + "pay/v1/queryPayStatus";
    /**
     * These two article URLs are written out in full rather than built from BASE_URL, and they use
     * the h5 path instead of web/interface, so a host change must also be made here. They differ
     * only in the categoryid query value.
     */
    public static final String ARTICLE_LIST_URL_01 = "http://api.example:8006/Cserver/h5/cms/article/typelist?categoryid=CATEGORY_01";
    public static final String ARTICLE_LIST_URL_02 = "http://api.example:8006/Cserver/h5/cms/article/typelist?categoryid=CATEGORY_02";
    public static final String HUB_NORMAL_URL = BASE_URL + "hub/normal";

    /**
     * 文件存储常量1
     */
    public static final String APK_DIR = File.separator + "CTWL" + File.separator + "APK";
    /**
     * 文件存储常量2
     */
    public static final String EXCEPTION_DIR = File.separator + "CTWL" + File.separator + "EXCEPTION";

    /**
     * 日期显示格式
     */
    public static final String DATE_FORMAT = "yyyy:MM:dd";
    public static final String ORDER_INFO_KEY = "orderinfo";

    public static final String FLAG_KEY = "flag";

    /**
     * FLAG_ONE and FLAG_TWO are text values and must be compared as strings.
     */
    public static final String FLAG_ONE = "1";

    public static final String FLAG_TWO = "2";
    public static final int CODE_0_ALT5 = 0;
    public static final int CODE_1_ALT5 = 1;
    public static final int CODE_2_ALT = 2;
    public static final int CODE_0_ALT6 = 0;
    /**
     * PaymentHelper compares this text with the first comma-separated field of a failed query
     * reply to decide whether to switch shop and retry.
     */
    public static final String SHOP_CODE_333333 = "333333";
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final String CODE_200_TEXT = "200";
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1000_ALT = 1000;
    public static final int CODE_101_ALT = 101;
    /**
     * The value of this key is its own name as text, not an address.
     */
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    public static final int CODE_121 = 121;
    public static final int CODE_122 = 122;
    public static final int CODE_100 = 100;
    public static final int CODE_123 = 123;
    public static final int CODE_124 = 124;
    public static final int CODE_1_ALT = 1;
    public static final int CODE_0_ALT = 0;
    public static final int CODE_103 = 103;
    public static final int CODE_0_ALT2 = 0;
    public static final int CODE_1_ALT2 = 1;
    /**
     * The stored key text is ORDER_ALLCATION, which is spelled differently from the constant name;
     * code that reads the value must use this constant or that exact text.
     */
    public static final String ORDER_ALLOCATION_KEY = "ORDER_ALLCATION";
    public static final int CODE_130_ALT = 130;
    public static final int CODE_131 = 131;
    public static final int CODE_132 = 132;
    public static final int CODE_104 = 104;
    public static final int CODE_109 = 109;

    public static final int CODE_1_ALT3 = 1;

    public static final int CODE_0_ALT3 = 0;
    public static final int CODE_0_ALT4 = 0;
    public static final int CODE_1_ALT4 = 1;
    /**
     * CODE_300 and CODE_200 are ints, unlike CODE_200_TEXT above.
     */
    public static final int CODE_300 = 300;
    public static final int CODE_200 = 200;

}
