/*
 * Shows a non-cancelable dialog for choosing which company to sign in to, then hands the choice to
 * PaymentHelper. The constructor loads the company list into a spinner and opens the dialog
 * straight away, so callers need nothing more than the constructor. On OK, when checkSameShop is
 * set, the subclass hook prepareSwitch runs first. The selected company is then compared with the
 * one stored in PrefManager, and no switch happens if they match. Spinner positions index the list
 * from BaseApplication.getCompanys(), so that list's order must not change while the dialog is
 * open.
 */
package com.zalderel.ctwl.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.activity.unionpay.PaymentActivity;
import com.zalderel.ctwl.base.BaseApplication;
import com.zalderel.ctwl.util.DialogHelper;
import com.zalderel.ctwl.util.PrefManager;
import com.zalderel.ctwl.model.CompanysModel;

import java.util.List;

public abstract class EposLoginDialog {
	/**
	 * The first inflation is replaced in initCompanies when companies exist, so the shown view is
	 * the one holding the populated spinner.
	 */
	private View dialogView;
	private Activity activity;
	/**
	 * Stays null when there are no companies; switchCompany checks for that before using it.
	 */
	private Spinner companySpinner;
	/**
	 * When true, OK compares the selected company with the stored one before switching; when
	 * false, it switches directly.
	 */
	private boolean checkSameShop;
	private Handler handler;

	/**签到登陆*/
	private List<CompanysModel> companies;
	/**
	 * Entry i is the name of companies.get(i), which lets a spinner position map back to its
	 * model.
	 */
	private String[] companyNames;

	/**
	 * When checkSameShop is true and the selected company matches the stored one, activity is cast
	 * to PaymentActivity, so it must be one in that case.
	 */
	public EposLoginDialog(final Activity activity, boolean checkSameShop,
						   Handler handler) {
		this.dialogView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_epos_login, null);
		this.activity = activity;
		this.checkSameShop = checkSameShop;
		this.handler = handler;
		initCompanies();
		showDialog();
	}

	/**
	 * With an empty or null list, the message is shown and the dialog still opens afterwards, with
	 * the unpopulated first view.
	 */
	private void initCompanies() {
		companies = BaseApplication.getCompanys();
		if (companies != null && companies.size() > 0) {
			companyNames=new String[companies.size()];
			for (int i = 0; i < companies.size(); i++) {
				CompanysModel company = companies.get(i);
				companyNames[i] = company.getCompanyName();
			}
			// Inflated again here, and the spinner is looked up on this new view.
			dialogView = LayoutInflater.from(activity).inflate(
					R.layout.dialog_epos_login, null);
			companySpinner = (Spinner) dialogView
					.findViewById(R.id.spinner_epos_shop);
			companySpinner.setAdapter(createSpinnerAdapter(activity,
					companyNames));
			// Starts on the first company.
			companySpinner.setSelection(0, true);		
		} else {
			new DialogHelper().showMessage(activity, "无可登陆商户,请联系技术人员");
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.global_dialog_title)
				.setView(dialogView)
				.setNegativeButton(R.string.global_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new DialogHelper().showDialogFlag(dialog);
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new DialogHelper().hideDialogFlag(dialog);
								if (checkSameShop) {
									prepareSwitch();
									// The list is read again, and the spinner position is used as
									// an index into it, matching the order used to build
									// companyNames.
									List<CompanysModel> companyAll = BaseApplication.getCompanys();
									if(companyAll==null || companyAll.size()==0){
										new DialogHelper().showMessage(
												activity, "无可登陆商户,请联系技术人员");
										return;
									}
									CompanysModel model = companyAll.get(companySpinner.getSelectedItemPosition());
									String companyName = model.getCompanyName();
									// 银商登陆时判读商户是否相同
									String nowCompanyName = PrefManager
											.getInstance(activity)
											.getCompanyName();
									// For example, if the stored name equals the selected
									// company's name, a notice is shown, the activity's progress
									// is dismissed and no switch happens.
									if (companyName
											.equals(nowCompanyName)) {
										new DialogHelper().showCallbackDialog(
												activity, R.string.ys_shopname_same);
										((PaymentActivity) activity)
												.setProgressDismiss();
									} else {
										switchCompany();
									}
								} else {
									switchCompany();
								}
								new DialogHelper().showDialogFlag(dialog);
								dialog.dismiss();
							}
						});
		// The dialog can only be closed through its two buttons, not with back or an outside
		// touch.
		builder.setCancelable(false);
		builder.show();
	}


	
	// 创建普通的字符型adapter
	public ArrayAdapter<String> createSpinnerAdapter(Context context,
			String[] strings) {
		// Wraps the plain names in the platform's default spinner item and dropdown layouts.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				context, android.R.layout.simple_spinner_item,
				strings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	// 支付的切换商户提示
	public abstract void prepareSwitch();

	// 切换为所选商户
	public void switchCompany() {
		// A null spinner means no companies were loaded at construction, so no login is attempted.
		if (companySpinner == null) {
			new DialogHelper().showMessage(activity, "无可登陆商户,请联系技术人员");
			return;
		}
		PaymentHelper helper = new PaymentHelper(activity);
		// The spinner position doubles as the company index for PaymentHelper.
		helper.loginAndPayShop(companySpinner.getSelectedItemPosition(),
				checkSameShop, handler);
	}

}
