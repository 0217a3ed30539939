/*
 * Describes a page switch that BaseActivity reads when opening a page: the target name, the
 * argument bundle, four animation ids and whether the current page stays on the stack. All fields
 * are final and public.
 */
package com.chinaums.dnyfrgm.fw;

import android.os.Bundle;

/**
 * 页面切换参数：页面名、传给页面的参数、切换动画、是否保留当前页面
 */
public class PageSwitchParam {

    public final String pageName;
    public final Bundle params;
    /** enter、exit、popEnter、popExit动画资源，0为无动画 */
    public final int[] animations;
    /** true时当前页面隐藏后留在栈中，false时关闭 */
    public final boolean saveCurPagePara;

    public PageSwitchParam(String pageName, Bundle params, int[] animations, boolean saveCurPagePara) {
        this.pageName = pageName;
        this.params = params;
        this.animations = animations;
        this.saveCurPagePara = saveCurPagePara;
    }

    public PageSwitchParam(String pageName, Bundle params) {
        // Shorthand for a switch with no animation that keeps the current page.
        this(pageName, params, getAnimations(PageSwitcherConst.AnimType.NONE), true);
    }

    public static int[] getAnimations(PageSwitcherConst.AnimType animType) {
        // Returns a fresh four-element array of zeros, one slot per transition, meaning no
        // animation.
        return new int[] {0, 0, 0, 0};
    }
}
