/*
 * Drives UmsMposActivity directly under Robolectric. A listener installed through MyApplication
 * captures the result Bundle, and each test opens a page or fires a click or an activity result,
 * then checks that Bundle and the page's views. Pages open with AnimType.NONE and the main looper
 * is idled, so their fragments and header are in place before views are read. One test also checks
 * a FieldValidator that chains NonBlankRule and EmailOrPhoneValidator.
 */
package com.chinaums.mpos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chinaums.dnyfrgm.fw.PageSwitcherConst.AnimType;
import com.chinaums.mpos.EmailOrPhoneValidator;
import com.chinaums.mpos.FieldValidator;
import com.chinaums.mpos.MposCallback;
import com.chinaums.mpos.NonBlankRule;
import com.chinaums.mpos.R;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.base.PayResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmsMposPageTest {
    /**
     * A one-slot array lets the anonymous listener store into it; it stays null until a result
     * arrives.
     */
    private final Bundle[] result = new Bundle[1];
    private UmsMposActivity activity;

    @Before
    public void start() {
        // Installed before the activity is built in every test, so a result the activity reports
        // lands in result[0].
        MyApplication.setCallResultListener(new MposCallback.CallbackStub() {
            @Override
            public void onResult(Bundle b) {
                result[0] = b;
            }
        });
        Bundle args = new Bundle();
        args.putInt("functioncode", 9999);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UmsMposActivity.class)
                .putExtra(UmsMposActivity.EXTRA_ARGS, args);
        // setup() runs the activity through create, start and resume, so its views exist before a
        // test touches them.
        activity = Robolectric.buildActivity(UmsMposActivity.class, intent).setup().get();
    }

    @Test
    public void voucherPageUnsendReturnsPreAuthCancelResult() {
        TransactionInfo info = new TransactionInfo();
        info.transactionType = 7;
        info.title = "预授权撤销";
        info.payResponse = new PayResponse();
        info.payResponse.orderId = "O100";
        Bundle b = new Bundle();
        b.putParcelable("TransactionInfo", info);
        activity.openPage("page_electric_voucher", b, AnimType.NONE);
        // Runs what openPage queued on the main looper before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("预授权撤销", ((TextView) activity.findViewById(R.id.umsmpospi_head_title)).getText().toString());

        activity.findViewById(R.id.btn_sign_unsend).performClick();
        // On a voucher titled as a pre-auth cancel, the unsend button reports cancelStatus,
        // signatureStatus nrupload and the order id, then finishes the activity.
        assertEquals("success", result[0].getString("cancelStatus"));
        assertEquals("nrupload", result[0].getString("signatureStatus"));
        assertEquals("O100", result[0].getString("orderId"));
        assertTrue(result[0].getString("ums_response").contains("\"sub_code\":\"0011\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageOpenedWithoutArgumentsShowsItsTitleAndHeader() {
        // Hides the header first, so the check below shows that opening a page makes it visible
        // again.
        activity.findViewById(R.id.umsmpospi_head).setVisibility(View.GONE);
        activity.openPage("page_device_setting", null, AnimType.NONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.umsmpospi_device_setting),
                ((TextView) activity.findViewById(R.id.umsmpospi_head_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.umsmpospi_head).getVisibility());
    }

    @Test
    public void scannerCancelReturnsUserCancel() {
        // A cancelled scan arrives with null data, and the activity reports it as a failed payment
        // cancelled by the user.
        activity.onActivityResult(UmsMposActivity.CAPTURE_RESULT, Activity.RESULT_CANCELED, null);
        assertEquals("fail", result[0].getString("payStatus"));
        assertEquals("用户取消交易", result[0].getString("resultInfo"));
        assertTrue(result[0].getString("ums_response").contains("\"sub_code\":\"1003\""));
    }

    @Test
    public void phoneOrEmailRule() {
        FieldValidator<String> v = new FieldValidator<String>("consumerPhoneAndEmail")
                .addRule(new NonBlankRule()).addRule(new EmailOrPhoneValidator());
        // An 11-digit number and an address with a dotted domain pass; a 10-digit number, a domain
        // with no dot and a blank string fail.
        assertTrue(v.validate("13800138000"));
        assertTrue(v.validate("pay.user@bank.cn"));
        assertFalse(v.validate("1380013800"));
        assertFalse(v.validate("user@bank"));
        assertFalse(v.validate(" "));
    }
}
