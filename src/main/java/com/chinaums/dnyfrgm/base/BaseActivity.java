/*
 * Hosts a stack of BaseFragment pages in one container view, opening them by name from
 * PageRegistry and serving each page as its PageSwitcher, AppearanceChanger, RequestDispatcher and
 * TransactionListener. The pages list mirrors the fragments in the container: its last element is
 * the visible page, and every method that adds or removes fragments updates the list in the same
 * step, so topPage matches what is shown. Both the hardware back key and the title-bar arrow are
 * first offered to the top page, which is popped only when it does not consume the press. Popping
 * the last page finishes the activity.
 */
package com.chinaums.dnyfrgm.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.dnyfrgm.fw.FragmentPageBean;
import com.chinaums.dnyfrgm.fw.PageSwitchParam;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.AppLog;
import com.chinaums.mpos.AppearanceChanger;
import com.chinaums.mpos.DialogHelper;
import com.chinaums.mpos.PageRegistry;
import com.chinaums.mpos.PageSwitcher;
import com.chinaums.mpos.R;
import com.chinaums.mpos.RequestCallback;
import com.chinaums.mpos.RequestDispatcher;
import com.chinaums.mpos.TransactionListener;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.util.MySlf4jLog;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 承载页面的Activity：页面（BaseFragment）按名称从PageRegistry打开，叠放在容器中成栈，
 * 标题栏、提示框、请求与结果返回都由这里提供给页面
 */
public class BaseActivity extends Activity implements PageSwitcher, AppearanceChanger, RequestDispatcher,
        TransactionListener {

    protected static final Logger LOG = LoggerFactory.getLogger(BaseActivity.class);

    /**
     * Pages in opening order, with index size-1 on top. Fragment transactions do not update this
     * list, so it must change together with every add, remove, hide or show.
     */
    private final ArrayList<BaseFragment> pages = new ArrayList<BaseFragment>();
    private View head;
    private TextView headTitle;
    private View headBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with MyApplication as the app context before the layout and any
        // page are built.
        MyApplication.setAppContext(this);
        setContentView(R.layout.umsmpospi_activity_base);
        head = findViewById(R.id.umsmpospi_head);
        headTitle = findViewById(R.id.umsmpospi_head_title);
        headBack = findViewById(R.id.umsmpospi_head_back);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment top = topPage();
                // The top page consumes the arrow press by returning true; otherwise, or with no
                // pages, the top page is closed.
                if (top == null || !top.onHeadBackPressed()) {
                    popPage();
                }
            }
        });
    }

    private BaseFragment topPage() {
        // Returns null on an empty stack, so callers must check before use.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    @Override
    public void onBackPressed() {
        BaseFragment top = topPage();
        // A synthetic ACTION_UP back KeyEvent is passed so the page handles the system back key
        // through the same onKeyPressed path as other keys.
        if (top == null || !top.onKeyPressed(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))) {
            popPage();
        }
    }

    public Fragment openPage(String pageName, Bundle params, PageSwitcherConst.AnimType animType) {
        // Always keeps the current page on the stack, since saveCurPagePara is passed as true.
        return openPage(new PageSwitchParam(pageName, params, PageSwitchParam.getAnimations(animType), true));
    }

    @Override
    public Fragment openPage(PageSwitchParam param) {
        // Looks up the page class by its registered name; an unknown name is logged and yields
        // null without touching the stack.
        FragmentPageBean bean = PageRegistry.getInstance().getPageBeans().get(param.pageName);
        if (bean == null) {
            AppLog.error("未登记的页面 " + param.pageName);
            return null;
        }
        BaseFragment page;
        try {
            // The page is created by reflection, so every registered page class needs a public
            // no-argument constructor; any failure is logged and yields null.
            page = bean.getPageClass().newInstance();
        } catch (Exception e) {
            MySlf4jLog.error(LOG, e);
            return null;
        }
        page.setPageName(param.pageName);
        page.setArguments(param.params);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        int[] anim = param.animations;
        // Expects exactly four animation resource ids in enter, exit, popEnter, popExit order.
        ft.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
        BaseFragment current = topPage();
        // With saveCurPagePara true the old top is hidden and stays below the new page. With false
        // it is removed from both the container and the list, so a later back press skips it.
        if (current != null) {
            if (param.saveCurPagePara) {
                ft.hide(current);
            } else {
                ft.remove(current);
                pages.remove(current);
            }
        }
        // The fragment tag equals the page name, and the new page is appended last so it becomes
        // topPage.
        ft.add(R.id.umsmpospi_container, page, param.pageName);
        // commitAllowingStateLoss lets the switch go ahead even after the activity's state has
        // been saved, accepting that the change may be lost if the state is later restored.
        ft.commitAllowingStateLoss();
        pages.add(page);
        return page;
    }

    @Override
    public boolean openPageAndPopFront(BaseFragment front, PageSwitchParam param) {
        // Opens the new page first; front is removed only on success, so a failed open leaves the
        // stack unchanged. Example: with stack [A, B], front B and opening C while keeping the
        // current page, C is added above the hidden B, then B is removed, giving [A, C].
        if (openPage(param) == null) {
            return false;
        }
        pages.remove(front);
        getFragmentManager().beginTransaction().remove(front).commitAllowingStateLoss();
        return true;
    }

    @Override
    public boolean findPage(String pageName) {
        // Linear scan by name: returns true if any page on the stack, visible or hidden, has that
        // name.
        for (BaseFragment page : pages) {
            if (pageName.equals(page.getPageName())) {
                return true;
            }
        }
        return false;
    }

    /** 关闭当前页面，显示下面的页面；最后一个页面关闭时结束Activity */
    @Override
    public void popPage() {
        // Does nothing when the stack is empty.
        BaseFragment top = topPage();
        if (top == null) {
            return;
        }
        pages.remove(top);
        FragmentTransaction ft = getFragmentManager().beginTransaction().remove(top);
        // Read after removing the top, so this is the page just below. If none remains, the
        // activity finishes instead of showing a page. Example: [A, B] becomes [A] and A is shown.
        BaseFragment below = topPage();
        if (below == null) {
            ft.commitAllowingStateLoss();
            finish();
        } else {
            ft.show(below).commitAllowingStateLoss();
        }
    }

    @Override
    public void gotoPage(PageSwitchParam param) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        BaseFragment top = topPage();
        // Removes pages from the top in one transaction until the one named param.pageName is
        // reached, then shows it and passes it param.params through onPageData. Precondition: a
        // page with that name is on the stack, which findPage can check. Example: with stack [A,
        // B, C], going to A removes C and B and shows A.
        while (!param.pageName.equals(top.getPageName())) {
            pages.remove(top);
            ft.remove(top);
            top = topPage();
        }
        ft.show(top).commitAllowingStateLoss();
        top.onPageData(param.params);
    }

    @Override
    public void setHeadTitle(String title, String pageName) {
        headTitle.setText(title);
    }

    @Override
    public void enableHeadBack(boolean enabled, String pageName) {
        headBack.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showHeadOrNot(boolean visible, String pageName) {
        head.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeOrientation(int orientation, String pageName) {
        setRequestedOrientation(orientation);
    }

    @Override
    public void showLoading(String hint, boolean canBack, String pageName) {
        // Passes a cancel listener, so with canBack true cancelling the loading dialog also counts
        // as a back press for the top page.
        showLoading(hint, canBack, getLoadingCallback());
    }

    public void showLoading(String hint, boolean canBack, DialogInterface.OnCancelListener onCancel) {
        DialogHelper.showLoading(this, hint, canBack, onCancel);
    }

    /** 加载框被返回键取消时，按返回键处理 */
    public DialogInterface.OnCancelListener getLoadingCallback() {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Routes through onBackPressed so the top page can still intercept the cancel
                // before it is popped.
                onBackPressed();
            }
        };
    }

    @Override
    public void showHint(String hint, String pageName) {
        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showConfirmDialog(String message, String confirmText, String cancelText, final Runnable onConfirm,
                                  final Runnable onCancel, String pageName) {
        // The dialog cannot be cancelled, so the user must pick a button. Whichever Runnable
        // matches the tapped button is run, so both must be non-null.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.run();
                    }
                }).show();
    }

    @Override
    public void requestServer(BaseRequest request, NetManager.TIMEOUT timeout,
                              Class<? extends BaseResponse> responseType, boolean showDialog, RequestCallback callback) {
        // Delegates to NetManager with this activity as the context; showDialog and the callback
        // pass through unchanged.
        NetManager.sendRequest(this, request, timeout, responseType, showDialog, callback);
    }

    @Override
    public void returnPayResult(Bundle result) {
        // Hands the result bundle, together with this activity, to MyApplication.returnResult.
        MyApplication.returnResult(result, this);
    }
}
