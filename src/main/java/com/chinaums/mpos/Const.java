/*
 * Gathers the plugin's fixed codes as enums, each pairing a constant with the string sent or shown
 * for it: main and sub result codes with messages, the source of a sub code, standard transaction
 * names, signature flags and build mode names. Lookups go from a raw value to an enum:
 * MAIN.parseMAIN from a code string and Transaction.parseTransaction from a numeric transaction
 * type. Each falls back to a default instead of failing.
 */
package com.chinaums.mpos;

/**
 * 插件常量：返回码、交易类型、签名标志、构建模式
 */
public class Const {

    /** 返回码的主码 */
    public enum MAIN {
        /**
         * The first digit of the four-digit code groups the outcome: 0 success, 1 business, 2
         * network, 3 parameter.
         */
        SUCCESS("0000", "成功"), BUSNESS_ERROR("1000", "业务错误"), NETWORK_ERROR("2000", "网络错误"),
        PARAM_ERROR("3000", "参数错误");

        private final String code;
        private final String msg;

        MAIN(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        /** 未知的主码按业务错误处理 */
        public static MAIN parseMAIN(String code) {
            // Linear search by exact code match. Null and unrecognised codes both return
            // BUSNESS_ERROR, so "2000" gives NETWORK_ERROR while "9999" gives BUSNESS_ERROR.
            for (MAIN m : values()) {
                if (m.code.equals(code)) {
                    return m;
                }
            }
            return BUSNESS_ERROR;
        }
    }

    /**
     * 返回码的子码。SUCCESS_x_y_z中x为打印（S成功 F失败 U未打印 N无），y为签名上送（S成功 F失败 N无），
     * z为电子签购单发送（S已发送 F发送失败 U暂不发送 N无）
     */
    public enum SUB {
        /**
         * Codes 00xx are successes, 100x are failures or user cancel, and 200x are network
         * failures. Example: printed, signature upload failed and no e-voucher is SUCCESS_S_F_N
         * with code 0004.
         */
        SUCCESS_N_N_N("0000", "交易成功"),
        SUCCESS_S_N_N("0001", "交易成功，签购单已打印"),
        SUCCESS_F_N_N("0002", "交易成功，签购单打印失败"),
        SUCCESS_S_S_N("0003", "交易成功，签购单已打印，签名已上送"),
        SUCCESS_S_F_N("0004", "交易成功，签购单已打印，签名上送失败"),
        SUCCESS_F_S_N("0005", "交易成功，签购单打印失败，签名已上送"),
        SUCCESS_F_F_N("0006", "交易成功，签购单打印失败，签名上送失败"),
        SUCCESS_U_S_S("0007", "交易成功，签名已上送，电子签购单已发送"),
        SUCCESS_U_F_F("0008", "交易成功，签名上送失败，电子签购单发送失败"),
        SUCCESS_U_N_S("0009", "交易成功，电子签购单已发送"),
        SUCCESS_U_N_F("0010", "交易成功，电子签购单发送失败"),
        SUCCESS_U_N_U("0011", "交易成功，电子签购单暂不发送"),
        FAIL_RESUPPLY_F_N_N("1001", "补发签购单失败，打印失败"),
        FAIL_RESUPPLY_N_N_F("1002", "补发签购单失败，签名上送失败"),
        CANCEL_BACK("1003", "用户取消交易"),
        FAIL_NETWORK_N("2001", "网络连接失败"),
        FAIL_NETWORK_T("2002", "交易超时");

        private final String code;
        private final String msg;

        SUB(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /** 子码来源：插件本地或服务器 */
    public enum SUB_CODE_PLATFORM {
        /**
         * Each code string is the same as its constant name.
         */
        APP("APP"), REMOTE("REMOTE");

        private final String code;

        SUB_CODE_PLATFORM(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /** 标准接口的交易名，由交易类型得出 */
    public enum Transaction {
        /**
         * Each constant holds the dotted interface name returned by getValue.
         */
        UMS_TRADE_PAY("ums.trade.pay"), UMS_TRADE_POS("ums.trade.pos"),
        UMS_TRADE_RESUPPLY_VOUCHER("ums.trade.resupply.voucher"), UMS_TRADE_CANCEL("ums.trade.pay.cancel"),
        UMS_TRADE_PREAUTH("ums.trade.preauth"), UMS_TRADE_PREAUTH_COMPLETE("ums.trade.preauth.complete"),
        UMS_TRADE_PREAUTH_CANCEL("ums.trade.preauth.cancel"),
        UMS_TRADE_PREAUTH_COMPLETE_CANCEL("ums.trade.preauth.complete.cancel"),
        UMS_TRADE_CARD_NUM("ums.trade.card.num.get"), UMS_TRADE_REFUND("ums.trade.refund"),
        UMS_DEVICE_QUERY_PRINT("ums.device.query.print"), UMS_TRADE_WITHDRAW("ums.trade.withdraw"),
        UMS_DEVICE_CONNECT("ums.device.connect");

        private final String value;

        Transaction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** 未列出的交易类型（1、2、11、13、17等收单）按支付处理 */
        public static Transaction parseTransaction(int transactionType) {
            // Several types can share a name, as 4 and 12 both give UMS_TRADE_CANCEL. Negative and
            // out-of-range values also fall to the default, so no type number throws.
            switch (transactionType) {
                case 3:
                    return UMS_TRADE_RESUPPLY_VOUCHER;
                case 4:
                case 12:
                    return UMS_TRADE_CANCEL;
                case 5:
                    return UMS_TRADE_PREAUTH;
                case 6:
                    return UMS_TRADE_PREAUTH_COMPLETE;
                case 7:
                    return UMS_TRADE_PREAUTH_CANCEL;
                case 8:
                    return UMS_TRADE_PREAUTH_COMPLETE_CANCEL;
                case 9:
                    return UMS_TRADE_CARD_NUM;
                case 10:
                    return UMS_TRADE_REFUND;
                case 15:
                    return UMS_DEVICE_QUERY_PRINT;
                case 16:
                    return UMS_TRADE_WITHDRAW;
                case 18:
                    return UMS_DEVICE_CONNECT;
                default:
                    return UMS_TRADE_PAY;
            }
        }
    }

    /** 订单是否已有签名图 */
    public enum HasSignPic {
        /**
         * Only the signed state is defined, with value "1".
         */
        SIGNED("1");

        private final String value;

        HasSignPic(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** 订单是否需要签名 */
    public enum IsNeedSign {
        /**
         * Only the no-signature-needed state is defined, with value "0".
         */
        UNNEED_SIGN("0");

        private final String value;

        IsNeedSign(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** 构建模式名 */
    public static class ModeConst {
        public static final String modeB = "modeB";
        public static final String modeC = "modeC";
        public static final String modeF = "modeF";
        /** 当前运行模式 */
        public static final String current = "release";
    }
}
