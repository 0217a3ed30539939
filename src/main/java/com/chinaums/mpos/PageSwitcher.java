package com.chinaums.mpos;

import android.app.Fragment;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitchParam;

/**
 * 页面栈的导航
 */
public interface PageSwitcher {

    /** 打开新页面，失败返回null */
    Fragment openPage(PageSwitchParam param);

    /** 打开新页面并关闭front */
    boolean openPageAndPopFront(BaseFragment front, PageSwitchParam param);

    /** 栈中是否有该页面 */
    boolean findPage(String pageName);

    /** 关闭当前页面 */
    void popPage();

    /** 回到栈中的页面，并把参数交给它 */
    void gotoPage(PageSwitchParam param);
}
