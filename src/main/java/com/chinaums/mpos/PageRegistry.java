/*
 * Holds one eagerly created map from page name to FragmentPageBean, filled once in the private
 * constructor. Several names map to the same fragment class so pages with one flow share it.
 * getPageBeans returns this live map itself, so changes made through it are seen by every caller.
 */
package com.chinaums.mpos;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.FragmentPageBean;
import com.chinaums.mpos.activity.fragment.CardTradeFragment;
import com.chinaums.mpos.activity.fragment.DeviceFragment;
import com.chinaums.mpos.activity.fragment.ElectricSignatureMsgFragment;
import com.chinaums.mpos.activity.fragment.MobilePayFragment;
import com.chinaums.mpos.activity.fragment.QueryFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面名到页面的登记表
 */
public class PageRegistry {

    private static final PageRegistry instance = new PageRegistry();
    private final Map<String, FragmentPageBean> pageBeans = new HashMap<String, FragmentPageBean>();

    private PageRegistry() {
        // Added directly rather than through register, but with the same orientation and flag, so
        // it equals a one-name register call.
        pageBeans.put("page_electric_voucher",
                new FragmentPageBean(ElectricSignatureMsgFragment.class, "PORTRAIT", true));
        // A later put for an existing name would replace the earlier bean, so each name must
        // appear once across these calls.
        register(CardTradeFragment.class, "page_book_order", "page_book_and_pay", "page_foreign_card_book_order",
                "page_withdraw_order", "page_pre_auth", "page_pre_auth_complete", "page_refund",
                "page_pos_pay_refund_book_order", "page_query_balance", "page_swipe_card", "page_mobile_pay_revocation");
        register(DeviceFragment.class, "page_device_setting", "page_get_device_info", "page_print_bill",
                "page_query_print");
        register(QueryFragment.class, "page_query_order", "page_resupply_voucher", "page_check_version_update");
        register(MobilePayFragment.class, "page_mobile_pay", "page_posmpay_result");
    }

    /** 流程相同的页面共用一个页面类 */
    private void register(Class<? extends BaseFragment> pageClass, String... pageNames) {
        for (String pageName : pageNames) {
            pageBeans.put(pageName, new FragmentPageBean(pageClass, "PORTRAIT", true));
        }
    }

    public static PageRegistry getInstance() {
        return instance;
    }

    public Map<String, FragmentPageBean> getPageBeans() {
        return pageBeans;
    }
}
