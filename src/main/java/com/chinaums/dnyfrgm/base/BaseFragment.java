/*
 * Abstract base for the app's Fragment pages: on attach it casts the host Activity to four
 * interfaces for navigation, appearance, server requests and transaction results, and each helper
 * forwards to one of them inside a try that logs and swallows failures. Each time the page resumes
 * or is shown again, it looks up its registry entry by page name and reapplies the default title,
 * an enabled back button, header visibility and a fixed orientation. Navigation goes through the
 * openPage variants, openPageAndPopFront and navigateTo, which either pops or jumps back to a page
 * already in the stack. setPageName needs to run before the page becomes visible, since the name
 * keys the registry lookup and tags every appearance call.
 */
package com.chinaums.dnyfrgm.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.chinaums.dnyfrgm.fw.FragmentPageBean;
import com.chinaums.dnyfrgm.fw.PageSwitchParam;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mpos.AppLog;
import com.chinaums.mpos.AppearanceChanger;
import com.chinaums.mpos.BuildFlavor;
import com.chinaums.mpos.Const;
import com.chinaums.mpos.DebugFlags;
import com.chinaums.mpos.ErrorReporter;
import com.chinaums.mpos.PageRegistry;
import com.chinaums.mpos.PageSwitcher;
import com.chinaums.mpos.R;
import com.chinaums.mpos.RequestCallback;
import com.chinaums.mpos.RequestDispatcher;
import com.chinaums.mpos.TransactionListener;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.util.MySlf4jLog;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: 基础Fragment页面 其他页面需要继承此Fragment
 *<br>
 * 任何页面切换的逻辑必须放到导航的Fragment中，其他地方不能做<br>
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Shared slf4j logger for all error and debug output in this class; public and static, so
     * subclasses can log through the same instance.
     */
    public static final Logger LOG = LoggerFactory.getLogger(BaseFragment.class);
    /**
     * Host Activity, set in onAttach and cleared in onDetach; the getters below fall back to
     * casting it when an interface field is null, so while detached that fallback yields null.
     */
    public Activity activity;

    // 在跳转的时候 传递对应的页面参数
    public Bundle arguments;

    /**
     * Fragment状态回调
     */
    private FragmentCallback callback;

    /**
     * 导航设置类 用于处理页面跳转详细逻辑
     */
    private PageSwitcher pageSwitcher;

    /**
     * Activity改变类
     */
    private AppearanceChanger appearanceChanger;

    /**
     * Host Activity viewed as the request dispatcher; assigned only in onAttach.
     */
    private RequestDispatcher netManager;

    /**
     * Host Activity viewed as the receiver of payment results; assigned only in onAttach and read
     * through getTransactionListener.
     */
    private TransactionListener transactionListener;

    /**
     * 存储页面类型
     */
    private int pageId;
    /**
     * Key into PageRegistry's page beans and the tag sent with appearance calls; it stays null
     * until setPageName is called.
     */
    private String pageName;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * 显示加载框
     * <p>公用方法，在有需要显示Loading的Fragment中直接调用
     *
     * @param hintText 提示语
     * @param canBack  是否点击Back退出Loading
     * @param pageName 发起的页面
     */
    public void showLoadingFromPage(String hintText, boolean canBack, String pageName) {
        // Fetched through the getter, so a null field is reported and the Activity used instead;
        // any exception, including a null changer when detached, is logged and no loading box
        // appears.
        try {
            AppearanceChanger appearanceChanger = getAppearanceChanger();
            appearanceChanger.showLoading(hintText, canBack, pageName);
        } catch (Exception e) {
            AppLog.log("basefragment showLoadingFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(BaseFragment.LOG, e);
        }
    }

    /**
     * 返回页面默认标题
     * <p><b>注意事项</b>:
     * 如果没有传入标题，那么Head标题显示页面默认标题，每个页面必须实现此方法，返回页面每个的默认标题
     */
    public abstract String getDefaultTitle();

    /**
     * 设置Activity Head标题
     * <p><b>注意事项</b>:
     * 如果没有传入标题，那么Head标题显示页面默认标题，每个页面必须实现此方法，返回页面每个的默认标题
     */
    public void setHeadTitle(String headTitle) {
        try {
            AppearanceChanger appearanceChanger = getAppearanceChanger();
            // Null and empty both select the page default; changeActivityAppearance passes "" so
            // each resume or reshow displays getDefaultTitle().
            if (headTitle == null || "".equals(headTitle)) {
                appearanceChanger.setHeadTitle(getDefaultTitle(), getPageName());
            } else {
                appearanceChanger.setHeadTitle(headTitle, getPageName());
            }
        } catch (Exception e) {
            AppLog.log("basefragment setHeadTitleFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    /**
     * 返回结果
     *
     * @param result 储存着返回结果
     */
    public void returnPayResult(Bundle result) {
        try {
            // The getter replaces a null field with the Activity cast, so the else branch runs
            // only when the Activity is also null, and the result is then handed to the
            // application with that null Activity.
            TransactionListener listener = getTransactionListener();
            if (listener != null) {
                listener.returnPayResult(result);
            } else {
                MyApplication.returnResult(result, activity);
            }
        } catch (Exception e) {
            // The stack trace is printed only in debug builds; the two log calls below run in
            // every build.
            if (DebugFlags.isDebug()) {
                e.printStackTrace();
            }
            AppLog.log("basefragment returnPayResultFromPage 失败 msg=" + e.getLocalizedMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    /**
     * 与服务器交互消息
     *
     * @param request      参数类
     * @param timeOutType  超时类型
     * @param responseType 返回类型
     * @param showDialog   是否需要加载动画
     * @param callback     请求回调
     */
    public void requestServerFromPage(BaseRequest request, NetManager.TIMEOUT timeOutType,
                                      Class<? extends BaseResponse> responseType, boolean showDialog,
                                      RequestCallback callback) {
        try {
            // Any exception thrown synchronously while dispatching is logged and swallowed, so
            // callers get no error signal from this method itself.
            getNetManager().requestServer(request, timeOutType, responseType, showDialog, callback);
        } catch (Exception e) {
            AppLog.log("basefragment requestServerFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    /**
     * 明文显示提示语
     */
    public void showHintFromPage(String hint, String pageName) {
        try {
            getAppearanceChanger().showHint(hint, pageName);
        } catch (Exception e) {
            AppLog.log("basefragment showHintFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    /**
     * 显示确认对话框
     */
    public void showConfirmDialogFromPage(String message, String confirmText, String cancelText, Runnable onConfirm,
                                          Runnable onCancel, String pageName) {
        try {
            getAppearanceChanger().showConfirmDialog(message, confirmText, cancelText, onConfirm, onCancel, pageName);
        } catch (Exception e) {
            AppLog.log("basefragment showConfirmDialogFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    /**
     * 开启状态下 是否启用左上角的返回按钮
     */
    public void enableHeadBackFromPage(boolean enabled, String pageName) {
        try {
            getAppearanceChanger().enableHeadBack(enabled, getPageName());
        } catch (Exception e) {
            AppLog.log("basefragment enableHeadBackFromPage 失败 msg=" + e.getMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    /**
     * 用户按下了左上角的返回按钮 默认返回false
     */
    public boolean onHeadBackPressed() {
        // Base version only logs and reports false; pages that handle the header back button
        // override it.
        MySlf4jLog.debug(LOG, "用户按下了左上角back键");
        return false;
    }

    /**
     * pageSwitcher 获取导航控制
     */
    public PageSwitcher getPageSwitcher() {
        PageSwitcher switcher;
        // A null field is reported to ErrorReporter with the current function code and page name
        // before falling back to casting the Activity, which yields null when no Activity is
        // attached.
        if (pageSwitcher != null) {
            switcher = pageSwitcher;
        } else {
            ErrorReporter.report(new Exception("getSwitcher functionCode:" + UmsMposActivity.functionCode + " fragment=" + getPageName()
                    + " mActivity=" + (pageSwitcher == null)));
            switcher = (PageSwitcher) activity;
        }
        return switcher;

    }

    public AppearanceChanger getAppearanceChanger() {
        AppearanceChanger changer;
        // Same fallback as getPageSwitcher; callers wrap the result in try, so a null changer
        // surfaces as a logged exception rather than a crash.
        if (appearanceChanger != null) {
            changer = appearanceChanger;
        } else {
            ErrorReporter.report(new Exception("getAppearanceChanger functionCode:" + UmsMposActivity.functionCode + " fragment=" + getPageName()
                    + " mActivity=" + (appearanceChanger == null)));
            changer = (AppearanceChanger) activity;
        }
        return changer;
    }

    public RequestDispatcher getNetManager() {
        RequestDispatcher dispatcher;
        // Same fallback as getPageSwitcher, used by requestServerFromPage.
        if (netManager != null) {
            dispatcher = netManager;
        } else {
            ErrorReporter.report(
                    new Exception("getNetManager functionCode:" + UmsMposActivity.functionCode + " fragment=" + getPageName()
                            + " mActivity=" + (netManager == null)));
            dispatcher = (RequestDispatcher) activity;
        }
        return dispatcher;
    }

    public TransactionListener getTransactionListener() {
        TransactionListener listener;
        // Same fallback as getPageSwitcher; returnPayResult relies on the null case to reach its
        // application-level path.
        if (transactionListener != null) {
            listener = transactionListener;
        } else {
            ErrorReporter.report(new Exception(
                    "getTransactionListener functionCode:" + UmsMposActivity.functionCode + " fragment=" + getPageName()
                            + " mActivity=" + (transactionListener == null)));
            listener = (TransactionListener) activity;
        }
        return listener;
    }

    /**
     * 打开页面 并设置页面转跳动画
     */
    public final Fragment openPageWithParams(String pageName, Bundle paramsBundle, int[] animDirection,
                                             boolean saveCurPagePara) {
        // Stays null when pageName is null or the switcher throws, so callers need to check the
        // returned Fragment.
        Fragment fragment = null;
        if (pageName == null) {
            AppLog.log("basefragment pageName is null");
        } else {
            try {
                PageSwitchParam pageSwitchParam = new PageSwitchParam(pageName, paramsBundle, animDirection, saveCurPagePara);
                fragment = getPageSwitcher().openPage(pageSwitchParam);
            } catch (Exception e) {
                AppLog.log("basefragment openPage 失败 msg=" + e.getMessage());
                MySlf4jLog.error(LOG, e);
            }
        }
        return fragment;
    }

    /**
     * 打开页面
     *
     */
    public final Fragment openPage(String pageName, Bundle paramsBundle, PageSwitcherConst.AnimType animType) {
        // Keeps the current page's parameters (saveCurPagePara true) and maps the animation enum
        // to the direction array expected by PageSwitchParam.
        return openPageWithParams(pageName, paramsBundle, PageSwitchParam.getAnimations(animType), true);
    }

    /**
     * Same as the overload above, but the caller decides whether the current page's parameters are
     * saved.
     */
    public final Fragment openPage(String pageName, Bundle paramsBundle, PageSwitcherConst.AnimType animType,
                                   boolean saveCurPagePara) {
        return openPageWithParams(pageName, paramsBundle, PageSwitchParam.getAnimations(animType), saveCurPagePara);
    }

    /**
     * 页面跳转
     *
     * @param pageName 名称
     * @param params   跳转到下一页面要传递的参数
     */
    public final boolean openPageAndPopFront(String pageName, Bundle params, PageSwitcherConst.AnimType animType) {
        // Remains false unless the switcher reports success; a null pageName or an exception both
        // leave it false.
        boolean opened = false;
        if (pageName == null) {
            AppLog.log("basefragment pageName is null");
        } else {
            try {
                // Passes this fragment as the page in front so the switcher can act on it;
                // current-page parameters are always saved here.
                opened =
                        getPageSwitcher().openPageAndPopFront(this, new PageSwitchParam(pageName, params,
                                PageSwitchParam.getAnimations(animType), true));
            } catch (Exception e) {
                AppLog.log("openPageAndPopFront 失败 msg=" + e.getMessage());
                MySlf4jLog.error(LOG, e);
            }
        }
        return opened;
    }

    /**
     * 返回上一页
     */
    public void goBack() {
        // A null page name makes navigateTo pop the current page.
        navigateTo(null, null);
    }

    /**
     * 重写此方法 获取新页面返回参数
     *
     * @param requestCode 路由参数
     * @param resultCode  返回码
     * @param data        返回参数
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Base version only logs the two codes; the returned Intent is ignored.
        AppLog.log("basefragment onFragmentResult from baseFragment：requestCode-" + requestCode + "  resultCode-"
                + resultCode);
    }

    /**
     * ======================生命周期======================
     */

    @Override
    public void onAttach(Activity activity) {
        AppLog.log("Fragement=" + getPageName() + " onAttach");
        super.onAttach(activity);
        // The Activity is stored before the casts; if it lacks one of the four interfaces, the
        // ClassCastException leaves the later fields null and the getters then fall back to
        // casting again.
        this.activity = activity;
        // 父Activity须实现以下各接口
        pageSwitcher = (PageSwitcher) activity;

        appearanceChanger = (AppearanceChanger) activity;

        netManager = (RequestDispatcher) activity;

        transactionListener = (TransactionListener) activity;

        MySlf4jLog.debug(LOG, getPageName() + "页面正常attach mActivity is null?=" + (this.activity == null));
    }

    @Override
    public void onDetach() {
        AppLog.log("Fragement=" + getPageName() + " onDetach");
        super.onDetach();
        // Clears only the Activity reference; the interface fields assigned in onAttach are left
        // as they are.
        activity = null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.log("Fragement=" + getPageName() + " onCreate");
        super.onCreate(savedInstanceState);
        // Caches the arguments so subclasses and changeActivityAppearance can read them through
        // this field.
        arguments = getArguments();
        if (getPageName() != null) {
            AppLog.log("basefragment ====Fragment.onCreate====" + getPageName());
        }
    }

    /**
     * 重写此方法 方便调试
     *
     * @param savedInstanceState save
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLog.log("Fragement=" + getPageName() + " onActivityCreated");
        // After super, initView receives getView(), which is null for a page that created no view;
        // the field is refreshed only after initView, so inside initView it still holds the value
        // cached in onCreate.
        super.onActivityCreated(savedInstanceState);
        // 在onActivityCreated中才可以去findViewById
        initView(getView());
        arguments = getArguments();
    }

    @Override
    public void onResume() {
        AppLog.log("Fragement=" + getPageName() + " onResume");
        super.onResume();
        // Appearance is reapplied on every resume so the shared header and orientation follow this
        // page.
        changeActivityAppearance();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding through fragment transactions does not call onResume, so this branch
        // reapplies the appearance when the page becomes visible again.
        if (!hidden) {
            // Outside the three listed build flavors, showing a page also turns off log printing
            // in the swipe driver.
            if (!Const.ModeConst.modeF.equals(BuildFlavor.flavor)
                    && !Const.ModeConst.modeC.equals(BuildFlavor.flavor)
                    && !Const.ModeConst.modeB.equals(BuildFlavor.flavor)) {
                UmsSwipeDriverFactory.canPrintLog = false;
            }
            changeActivityAppearance();
        }
    }

    /**
     * 改变软件页面的外观显示
     */
    private void changeActivityAppearance() {
        // Every step sits in one try, so the first failure skips the rest. An unregistered page
        // name throws here and leaves title, header and orientation as the previous page set them.
        try {
            String pageName = getPageName();
            FragmentPageBean fragmentPageBean =
                    PageRegistry.getInstance().getPageBeans().get(pageName);
            // 获取页面设置的方向
            String freezeOrientation = fragmentPageBean.getOrientation();

            // Registry default for the header; the e-voucher case below may override it.
            boolean needShowHead = fragmentPageBean.getHasHeader();
            // 特殊处理电子回单页面
            TransactionInfo transactionInfo = this.arguments == null ? null
                    : (TransactionInfo) this.arguments.get("TransactionInfo");
            // When the arguments carry a TransactionInfo with isReprint set and this is
            // page_electric_voucher, the header follows isShowEVoucherPage instead of the
            // registry; buildTransactionArgs with type 3 produces such a bundle.
            if (transactionInfo != null && transactionInfo.isReprint
                    && "page_electric_voucher".equals(getPageName())) {
                needShowHead = transactionInfo.isShowEVoucherPage;
            }
            // 设置头标题
            setHeadTitle("");
            // 设置返回按键可用
            enableHeadBackFromPage(true, getPageName());
            // 设置头标签显示情况
            changeHeadVisibility(needShowHead);

            // 冻结屏幕方向
            freezeOrientation(freezeOrientation);

        } catch (Exception e) {
            AppLog.log("basefragment changeActivityAppearance 失败 msg=" + e.getMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    /**
     * 冻结屏幕方向
     *
     * @param freezeOrientation 方向
     */
    private void freezeOrientation(String freezeOrientation) {
        try {
            AppearanceChanger appearanceChanger = getAppearanceChanger();
            // Only the exact strings LANDSCAPE and PORTRAIT change orientation; null or any other
            // value leaves the Activity's current orientation, which may be the one the previous
            // page set.
            if ("LANDSCAPE".equals(freezeOrientation)) {
                appearanceChanger.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, getPageName());
            } else if ("PORTRAIT".equals(freezeOrientation)) {
                appearanceChanger.changeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, getPageName());
            }
        } catch (Exception e) {
            AppLog.log("basefragment freezeOrientation 失败 msg=" + e.getMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    @Override
    public void onDestroy() {
        AppLog.log("Fragement=" + getPageName() + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        AppLog.log("Fragement=" + getPageName() + " onDestroyView");
        super.onDestroyView();
    }

    /**
     * ======================生命周期======================
     */

    /**
     * 用户按下了物理按键 默认返回false
     *
     * @param keyCode   按键值
     * @param keyEvent  事件类
     */
    public boolean onKeyPressed(int keyCode, KeyEvent keyEvent) {
        // Returns false for every key; the only difference for the back key is the log text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySlf4jLog.debug(LOG, "用户按下了物理back键 keyCode=" + keyCode);
        } else {
            MySlf4jLog.debug(LOG, "用户按下了物理键 keyCode=" + keyCode);
        }
        return false;
    }

    /**
     * 判断栈中是否有指定的页面
     *
     * @param pageName 页面name
     * @return 是否有
     */
    public boolean hasPage(String pageName) {
        // A null name short-circuits to false without touching the switcher.
        if (pageName == null) {
            AppLog.log("basefragment pageName is null");
            return false;
        } else {
            PageSwitcher switcher = getPageSwitcher();
            // The switcher is null only when both the field and the Activity are null, since
            // casting a non-null Activity either succeeds or throws.
            if (switcher != null) {
                return switcher.findPage(pageName);
            } else {
                AppLog.log("basefragment pageSwitcher is null");
                return false;
            }
        }

    }

    // ==================导航===============================

    /**
     * 页面跳转路由分发
     *
     * @param pageName 要跳转页面的pageName 为null 则表示关闭当前页面，跳入上个页面
     * @param bundle   其他跳转到下一页面 所要带过去的参数
     */
    public final void navigateTo(String pageName, Bundle bundle) {
        PageSwitcher switcher = getPageSwitcher();
        if (switcher != null) {
            // Three outcomes: a null name pops the current page; a name already in the stack jumps
            // back to it via gotoPage with the bundle; an unknown name also just pops and drops
            // the bundle, so navigateTo("x", b) with no x stacked behaves like goBack().
            if (pageName == null) {
                // 直接pop
                switcher.popPage();
                return;
            } else {
                if (hasPage(pageName)) {
                    // 存在pageName的Fragment
                    PageSwitchParam pageSwitchParam = new PageSwitchParam(pageName, bundle);
                    switcher.gotoPage(pageSwitchParam);
                    return;
                } else {
                    // 不存在pageName的Fragment
                    // pop掉自己
                    switcher.popPage();
                    return;
                }
            }
        } else {
            AppLog.log("basefragment pageSwitcher null");
        }
    }

    /**
     * 封装交易参数
     *
     * @param amountBundle Intent传递进来的包括金额参数
     * @return transactionBundle包括全部交易的参数
     */
    public Bundle buildTransactionArgs(Bundle amountBundle, TransactionInfo transactionInfo, int transactionType) {
        // A null transactionInfo is replaced by a new one; a passed instance has its fields set in
        // place and is then put into the returned bundle.
        if (transactionInfo == null) {
            transactionInfo = new TransactionInfo();
        }
        transactionInfo.transactionType = transactionType;
        // Types 1, 2, 3, 4 and 11 read from amountBundle, so it has to be non-null for them; 5 to
        // 8 only set a title, and other values set nothing beyond transactionType. For example,
        // type 3 copies orderId and saleSlipFavorite, uses the resupply_voucher title and sets
        // isReprint.
        switch (transactionType) {
            case 1:
            case 2:
            case 11:
                transactionInfo.saleSlipFavorite = amountBundle.getString("saleSlipFavorite");
                transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_mechant_aquire);
                break;
            case 3:
                transactionInfo.orderId = amountBundle.getString("orderId");
                transactionInfo.saleSlipFavorite = amountBundle.getString("saleSlipFavorite");
                transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_resupply_voucher);
                transactionInfo.isReprint = true;
                break;
            case 4:
                transactionInfo.saleSlipFavorite = amountBundle.getString("saleSlipFavorite");
                transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_cancel_transaction);
                transactionInfo.isRevocation = true;
                break;
            case 5:
                transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_pre_auth);
                break;
            case 6:
                transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_pre_auth_complete);
                break;
            case 7:
                transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_pre_auth_cancel);
                break;
            case 8:
                transactionInfo.title = MyApplication.getResString(R.string.umsmpospi_pre_auth_fin_cancel);
                break;
            default:
                break;
        }
        Bundle transactionBundle = new Bundle();
        // Stored under the same "TransactionInfo" key that changeActivityAppearance reads from the
        // page arguments.
        transactionBundle.putParcelable("TransactionInfo", transactionInfo);

        return transactionBundle;
    }

    /**
     * 页面初始化方法
     */
    public abstract void initView(View v);

    /**
     * 接受上一页面传递过来的参数
     *
     * @param paramsBundle 上一页面传递的参数
     */
    public void onPageData(Bundle paramsBundle) {

    }

    /**
     * 设置Fragment状态回调
     */
    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    /**
     * 头标签的显示
     *
     * @param visible 显示与否
     */
    private void changeHeadVisibility(boolean visible) {
        // Has its own try, so a failure here is logged without reaching changeActivityAppearance's
        // catch, and freezeOrientation still runs afterwards.
        try {
            AppearanceChanger appearanceChanger = getAppearanceChanger();
            appearanceChanger.showHeadOrNot(visible, getPageName());
        } catch (Exception e) {
            AppLog.log("basefragment setShowHead 失败 msg=" + e.getMessage());
            MySlf4jLog.error(LOG, e);
        }
    }

    /**
     * Empty type whose instances setCallback stores.
     */
    public interface FragmentCallback {

    }
}
