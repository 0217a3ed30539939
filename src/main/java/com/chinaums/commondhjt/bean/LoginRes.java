/*
 * Gson model of a login response. It holds flat string fields for account, shop, site, terminal,
 * operator and app version data, plus a nested transinfo object. Field names serve as the JSON
 * keys as written, except where @SerializedName supplies a key that is not a legal Java
 * identifier.
 */
package com.chinaums.commondhjt.bean;

import com.google.gson.annotations.SerializedName;

public class LoginRes {

    public String id;
    public String shopid;
    public String code;
    public String name;
    public String logo;
    public String mobile;
    public String siteid;
    public String termid;
    public String sitename;
    public String majorFlag;
    public String logisticsName;
    public String authList;
    public String dataversion;
    public String msg;
    public String employeeid;
    public String versionCode;
    public String versionName;
    public String versionUrl;

    /**
     * The JSON key contains a hyphen, which Java identifiers cannot hold, so the key is mapped
     * explicitly.
     */
    @SerializedName("trans-info")
    public TransinfoBean transinfo;

    public static class TransinfoBean {
        @SerializedName("44")
        public _44Bean _$44;
        @SerializedName("34")
        public _34Bean _$34;
        @SerializedName("04")
        public _04Bean _$04;

        public static class _44Bean {
            public String lable;
            public FieldsBeanXX fields;

            public static class FieldsBeanXX {
                public ItemidBeanXX itemid;

                public static class ItemidBeanXX {
                    public String lable;
                }
            }
        }

        public static class _34Bean {
            public String lable;
            public FieldsBeanX fields;

            /**
             * Only this group has a money entry besides itemid; each entry holds just a display
             * label string.
             */
            public static class FieldsBeanX {
                public MoneyBean money;
                public ItemidBeanX itemid;

                public static class MoneyBean {
                    public String lable;
                }

                public static class ItemidBeanX {
                    public String lable;
                }
            }
        }

        public static class _04Bean {
            public String lable;
            public FieldsBean fields;

            public static class FieldsBean {
                public ItemidBean itemid;

                public static class ItemidBean {
                    public String lable;
                }
            }
        }
    }
}
