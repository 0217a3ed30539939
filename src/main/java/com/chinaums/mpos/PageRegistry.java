package com.chinaums.mpos;

import com.chinaums.dnyfrgm.fw.FragmentPageBean;
import com.chinaums.mpos.activity.fragment.ElectricSignatureMsgFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面名到页面的登记表
 */
public class PageRegistry {

    private static final PageRegistry instance = new PageRegistry();
    private final Map<String, FragmentPageBean> pageBeans = new HashMap<String, FragmentPageBean>();

    private PageRegistry() {
        pageBeans.put("page_electric_voucher",
                new FragmentPageBean(ElectricSignatureMsgFragment.class, "PORTRAIT", true));
    }

    public static PageRegistry getInstance() {
        return instance;
    }

    public Map<String, FragmentPageBean> getPageBeans() {
        return pageBeans;
    }
}
