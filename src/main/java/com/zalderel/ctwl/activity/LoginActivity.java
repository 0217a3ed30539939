/*
 * Login screen. Unless the intent was brought to front, onCreate injects the views, shows the app
 * version, prefills the saved employee id, starts a version check and initializes then logs out
 * DHJTManager. clickLogin checks the stored permission flag and the fields, then sends the login
 * request. Both the version check and the login reply through the shared mBaseHandler, and arg1
 * tells them apart in the start and success hooks. A login reply with at least one company stores
 * the companies and user info, opens MainActivity and finishes this screen.
 */
package com.zalderel.ctwl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.chinaums.commondhjt.model.LoggingTimeout;
import com.chinaums.commondhjt.service.DHJTManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderel.ctwl.R;
import com.zalderel.ctwl.base.BaseApplication;
import com.zalderel.ctwl.net.ServerApi;
import com.zalderel.ctwl.util.DataUtils;
import com.zalderel.ctwl.util.DeviceUtil;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.PermissionChecker;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.util.VersionUpdater;
import com.zalderel.ctwl.model.CompanysModel;
import com.zalderel.ctwl.model.UserInfoModel;
import com.zalderel.ctwl.view.ClearEditText;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {

	/**
	 * Filled by x.view().inject in onCreate; these fields are null until that call.
	 */
	@ViewInject(R.id.et_account)
	private ClearEditText mEtAccount;
	@ViewInject(R.id.et_password)
	private ClearEditText mEtPassword;
	@ViewInject(R.id.tv_version)
	private TextView mTvVersion;

	/**
	 * Copied from the fields when login is clicked and reused by sendHttpRequestMsg and
	 * handleSuccess, so the password that is stored is the one that was sent.
	 */
	private String mAccount;
	private String mPassword;

	private VersionUpdater mVersionUpdater;

	@Deprecated
	private void init() {

    }

    /**
     * Only a non-empty saved employee id is filled in. The cursor then goes to its end and focus
     * moves to the password field.
     */
    private void initAccount() {
        String account = PrefManager.getInstance(this).getEmployeeId();
        if (account != null && account.length() > 0) {
            mEtAccount.setText(account);
            mEtAccount.setSelection(account.length());
            mEtPassword.requestFocus();
        }
    }

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

	public void clickLogin(View v) {
        // Without the stored permission flag the click only asks for permissions, and the user has
        // to tap again afterwards.
        if (!PrefManager.getInstance(this).isPermission()) {
                PermissionChecker checker = new PermissionChecker(this);
                checker.requestPermissions();
        } else {
            mAccount = mEtAccount.getText().toString().trim();
            mPassword = mEtPassword.getText().toString().trim();

            // The account is checked first, so when both fields are blank only the account error
            // shows.
            if (DataUtils.isBlankText(mAccount)) {
                mEtAccount.requestFocus();
                mEtAccount.setError(getString(R.string.login_name_null));
            } else if (DataUtils.isBlankText(mPassword)) {
                mEtPassword.requestFocus();
                mEtPassword.setError(getString(R.string.login_password_null));
            } else {
                sendHttpRequestMsg();
            }
        }
	}

	@Override
	public void httpRequestStartMsg(Message msg) {
		// The version check start shows no progress dialog, so only the login request blocks the
		// screen.
		switch (msg.arg1) {
		case 1000:
			break;

		default:
			mNoticeStr = getString(R.string.login_wait);
			super.httpRequestStartMsg(msg);
			break;
		}
	}

	@Override
	public void httpRequestSuccessMsg(Message msg) {
		// arg1 1000 marks the version check response
		switch (msg.arg1) {
		case 1000:
			// mVersionUpdater is set in checkVersion, which onCreate runs before any reply can
			// arrive.
			mVersionUpdater.handleVersionResponse(this, msg);
			break;

		default:
			JSONObject root = (JSONObject) msg.obj;
            handleSuccess(root);

			break;
		}
	}

	@Override
	public void httpRequestFailMsg(Message msg) {
        // Replaces the base toast with an error dialog; handleMsg closes the progress dialog
        // first.
        new DialogHelper().showErrorDialog(this, 0, super.handleMsg(msg));
	}

	@Override
	public void sendHttpRequestMsg() {
		new ServerApi().login(this, mAccount, mPassword,mBaseHandler);
	}

    private void initVersion(){
        String version = DeviceUtil.getInstance().getVersionName(this);
        mTvVersion.setText("v"+version);
    }

	/**
	 * The updater is kept in a field because its reply arrives later through mBaseHandler and is
	 * handed back to this same instance.
	 */
	private void checkVersion() {
		mVersionUpdater = new VersionUpdater();
		mVersionUpdater.checkVersion(
				1,
				this,
				mBaseHandler);
	}

    /**
     * Re-parses the org.json reply with Gson's parser so that "data" can be mapped onto
     * UserInfoModel. A reply without "data" does nothing.
     */
    private void handleSuccess(JSONObject reply){
        BaseApplication baseApplication = new BaseApplication();
        baseApplication.setPassword(mPassword);

        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObj = jsonParser.parse(reply.toString()).getAsJsonObject();
        if (null!=jsonObj&&jsonObj.has("data")){
            JsonObject data = jsonObj.getAsJsonObject("data");
            Gson gson = new Gson();
            UserInfoModel userInfo = gson.fromJson(data,UserInfoModel.class) ;

            List<CompanysModel> companys = userInfo.getCompanys();
            // A missing or empty company list stops the login with a message and saves nothing.
            if (companys==null||companys.size()==0){
                DialogHelper.showMessage(this,"无可登陆商户,请联系技术人员");
            }else {
                BaseApplication.setCompanys(companys);
                PrefManager pm = PrefManager.getInstance(this);
                // The top-level "auth" value is saved with the user info before MainActivity
                // opens. This screen is then finished, so Back does not return to it.
                pm.saveUserInfo(userInfo,jsonObj.get("auth").getAsString());
                MainActivity.launch(this) ;
                this.finish();
            }
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the screen closes at once
        // and skips injection, the version check and the DHJTManager setup.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
            return;
        }
        // Must come before initVersion and initAccount, which use the injected views.
        x.view().inject(this);
        initVersion() ;
        initAccount();
        checkVersion() ;
        // DHJTManager is initialized with empty callbacks and logged out right afterwards, each
        // time this screen is created.
        DHJTManager.getInstance().init(this, new LoggingTimeout() {
            @Override
            public void inTime() {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void outTime() {

            }
        });
        DHJTManager.getInstance().logOut();
	}
}
