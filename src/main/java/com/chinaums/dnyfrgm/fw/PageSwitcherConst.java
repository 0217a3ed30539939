/*
 * Holds the page-switch animation choices, where NONE is the only value and means no animation.
 */
package com.chinaums.dnyfrgm.fw;

/**
 * 页面切换常量
 */
public class PageSwitcherConst {

    /** 页面切换动画 */
    public enum AnimType {
        NONE
    }
}
