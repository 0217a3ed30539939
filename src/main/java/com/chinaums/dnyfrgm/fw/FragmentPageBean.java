/*
 * Registration record for one page: the BaseFragment subclass to instantiate, its fixed
 * orientation string or null, and whether it shows the title bar. All three fields are final, set
 * once in the constructor and only read afterwards; BaseActivity.openPage reads the class from it.
 */
package com.chinaums.dnyfrgm.fw;

import com.chinaums.dnyfrgm.base.BaseFragment;

/**
 * 一个页面的登记信息：页面类、固定方向（LANDSCAPE、PORTRAIT或null）、是否显示标题栏
 */
public class FragmentPageBean {

    private final Class<? extends BaseFragment> pageClass;
    private final String orientation;
    private final boolean hasHeader;

    public FragmentPageBean(Class<? extends BaseFragment> pageClass, String orientation, boolean hasHeader) {
        this.pageClass = pageClass;
        this.orientation = orientation;
        this.hasHeader = hasHeader;
    }

    public Class<? extends BaseFragment> getPageClass() {
        return pageClass;
    }

    public String getOrientation() {
        return orientation;
    }

    public boolean getHasHeader() {
        return hasHeader;
    }
}
