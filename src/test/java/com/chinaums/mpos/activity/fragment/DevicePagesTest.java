/*
 * Covers reader selection and the features that depend on it: choosing a device, reading its id,
 * recovering when no reader or a reader without a printer is set, printing a bill and reporting
 * the module version. The driver saved through DriverManager is shared state. Tests set it with
 * DriverManager.save before a call and check it afterwards with getDriverInfo. Each call still
 * goes through open() and answer() or result() from CardModuleTestBase.
 */
package com.chinaums.mpos.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.chinaums.commondhjt.Await;
import com.chinaums.commondhjt.aidl.MyService;
import com.chinaums.commondhjt.model.AutoQuickPayCallBack;
import com.chinaums.commondhjt.model.GetDeviceIdCallBack;
import com.chinaums.commondhjt.service.DHJTManager;
import com.chinaums.mpos.CardModuleTestBase;
import com.chinaums.mpos.DriverManager;
import com.chinaums.mpos.R;
import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 25, 27, 28, 31: device connect and id, changing to a reader with a printer from the e-voucher page, printing, version check. */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest extends CardModuleTestBase {

    @Test
    public void deviceConnectThenDeviceId() throws Exception {
        // The device id the reader reports is taken from this system property.
        System.setProperty("umsswipe.device.id", "XGD-7788");
        new MyService().setDevice(args(), callback(MyService.MyListener.class));
        // Item 2 of the device list picks the reader that DriverManager then records as
        // UFramework.
        shadowOf((ListView) await(open(), R.id.umsmpospi_device_list)).performItemClick(2);
        Bundle connected = result();
        assertEquals("success", connected.getString("resultStatus"));
        assertEquals("XGD-7788", connected.getString("deviceId"));
        assertEquals(UmsSwipeDriverFactory.UFramework, DriverManager.getDriverInfo().driverId);

        DHJTManager.getInstance().getDeviceId(callback(GetDeviceIdCallBack.class));
        open();
        // After connecting, getDeviceId answers with the same id through its own page.
        assertEquals("XGD-7788", ((Bundle) answer("onSuccess")).getString("deviceId"));
    }

    @Test
    public void payWithNoReaderChosenSetsOneUpAndGoesOn() throws Exception {
        // Saving the Dummy driver with no name leaves no reader chosen, and the payment page
        // answers with the setup alert.
        DriverManager.save(UmsSwipeDriverFactory.Dummy, "", "");
        DHJTManager.getInstance().payOrderWithUms("T" + System.nanoTime(), "20.00", 2, "", MID, TID, "10001",
                callback(AutoQuickPayCallBack.class));
        UmsMposActivity activity = open();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "尚未选择刷卡器机型，请先设置".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The positive button leads to the device list on the same activity. Once item 1 is
        // picked, the payment carries on to the voucher without a new call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf((ListView) await(activity, R.id.umsmpospi_device_list)).performItemClick(1);
        await(activity, R.id.btn_sign_unsend).performClick();
        assertEquals("success", ((Bundle) answer("onSuccess")).getString("payStatus"));
    }

    @Test
    public void voucherPrintChangesToAReaderWithPrinter() throws Exception {
        // An ME30 reader without a printer is saved, so the voucher raises the no-printing alert.
        DriverManager.save(UmsSwipeDriverFactory.NewLand2BlueTooth, "ME30", "");
        DHJTManager.getInstance().payOrderWithUms("T" + System.nanoTime(), "100.00", 2, "", "898310048990002",
                "10000002", "10001", callback(AutoQuickPayCallBack.class));
        UmsMposActivity activity = open();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "当前刷卡器不支持打印".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Picking item 1 switches to a printing reader, and the receipt prints with no further
        // click; the check below shows that reader is NativeService.
        shadowOf((ListView) await(activity, R.id.umsmpospi_device_list)).performItemClick(1);
        Bundle paid = (Bundle) answer("onSuccess");
        assertEquals("success", paid.getString("printStatus"));
        assertTrue(printed().contains("订单号: " + paid.getString("orderId")));
        assertEquals(UmsSwipeDriverFactory.NativeService, DriverManager.getDriverInfo().driverId);
    }

    @Test
    public void printBillOnlyOnAPrinter() throws Exception {
        // The bill text goes in the message argument, and on the printing reader it appears in the
        // print file.
        new MyService().printBill(args("message", "*text l 结算总计单\n"), callback(MyService.MyListener.class));
        open();
        assertEquals("success", result().getString("printStatus"));
        assertTrue(printed().contains("结算总计单"));

        // Once the ME30 reader is saved, the same call fails with the no-printing message.
        DriverManager.save(UmsSwipeDriverFactory.NewLand2BlueTooth, "ME30", "");
        new MyService().printBill(args("message", "*text l 第二张\n"), callback(MyService.MyListener.class));
        open();
        Bundle refused = result();
        assertEquals("fail", refused.getString("printStatus"));
        assertEquals("当前刷卡器不支持打印", refused.getString("resultInfo"));
    }

    @Test
    public void versionCheckReportsTheModuleVersion() throws Exception {
        Bundle args = args();
        // The version check goes through UmsPayManager with only the MID and TID, without
        // signed().
        args.putString("functionType", "ums.util.current.ver.check.lfgnek01");
        UmsPayManager.getInstance().umspay(app, args, callback(IUmsPayListener.class));
        open();
        Bundle version = (Bundle) answer("onReturnResult");
        assertEquals("success", version.getString("resultStatus"));
        assertEquals("1.0", version.getString("version"));
    }
}
