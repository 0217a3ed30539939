/*
 * Serves as the plugin's entry point. init sets the app context, configures logging and the
 * network manager, and starts the two upload services. umspay maps the caller's functionType to a
 * numeric functioncode, registers a callback that forwards results to the listener, and launches
 * UmsMposActivity with the parameters. An unknown functionType is answered at once and no page is
 * started.
 */
package com.chinaums.mpos.aar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chinaums.mpos.MposCallback;
import com.chinaums.mpos.activity.UmsMposActivity;
import com.chinaums.mpos.app.MyApplication;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.service.PostErrorInfo;
import com.chinaums.mpos.service.UploadEleSignatureService;

import java.util.HashMap;

/**
 * 插件入口：按functionType换成UmsMposActivity的功能码并启动插件页面，结果经MposCallback交给调用方
 */
public class UmsPayManager {

    private static final UmsPayManager instance = new UmsPayManager();
    /**
     * Several names share one code; for example, the pay and queryOrder names both map to 1012.
     */
    private static final HashMap<String, Integer> functionCodes = new HashMap<String, Integer>();

    static {
        functionCodes.put("ums.trade.pay.wo8y2lsu", 1012);
        functionCodes.put("ums.trade.queryOrder.wo8y2lsu", 1012);
        functionCodes.put("ums.trade.refund.9sgcd6zo", 1017);
        functionCodes.put("ums.trade.query.order.x4o1jmkb", 1002);
        functionCodes.put("ums.trade.resupply.voucher.57pxfv4r", 1003);
        functionCodes.put("ums.trade.pay.cancel.3swpkouq", 1004);
        functionCodes.put("ums.trade.queryOrder.cancel.3swpkouq", 1004);
        functionCodes.put("ums.device.print.cpuhqbfa", 1005);
        functionCodes.put("ums.util.current.ver.check.lfgnek01", 1006);
        functionCodes.put("ums.device.connect.iertsl9s", 1007);
        functionCodes.put("ums.device.get.id.ounr0y6g", 1009);
        functionCodes.put("ums.trade.preauth.z1r1inf1", 1010);
        functionCodes.put("ums.trade.preauth.complete.ogkg8cf2", 1011);
        functionCodes.put("ums.trade.preauth.cancel.q4nro9ty", 1013);
        functionCodes.put("ums.trade.preauth.complete.cancel.z2nhgt43", 1014);
        functionCodes.put("ums.trade.card.num.get.o5ha1e8n", 1016);
        functionCodes.put("ums.trade.car.num.get.o5ha1e8n", 1016);
        functionCodes.put("ums.trade.query.balance.ow3rvadd3", 1018);
        functionCodes.put("ums.device.query.print.cpuhqbfa", 1019);
    }

    public static UmsPayManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        MyApplication.setAppContext(context);
        MyApplication.configureLogger();
        NetManager.getInstance().init(context);
        // 重传未上送的电子签名，上送积存的错误日志
        context.startService(new Intent(context, UploadEleSignatureService.class));
        context.startService(new Intent(context, PostErrorInfo.class));
    }

    public void umspay(Context context, Bundle params, final IUmsPayListener listener) {
        // A missing functionType key gives null, which is not in the map and so takes the failure
        // branch.
        Integer code = functionCodes.get(params.getString("functionType"));
        if (code == null) {
            Bundle result = new Bundle();
            result.putString("resultStatus", "fail");
            result.putString("resultInfo", "不支持的交易类型：" + params.getString("functionType"));
            // Answers synchronously through the listener, before umspay itself returns.
            listener.onReturnResult(result);
            return;
        }
        // Writes the code into the caller's own Bundle, which is then passed to the activity.
        params.putInt("functioncode", code);
        // Registered before the activity starts; the anonymous stub only forwards each result
        // Bundle to the listener.
        MyApplication.setCallResultListener(new MposCallback.CallbackStub() {
            @Override
            public void onResult(Bundle result) {
                listener.onReturnResult(result);
            }
        });
        Intent intent = new Intent(context, UmsMposActivity.class);
        intent.putExtra(UmsMposActivity.EXTRA_ARGS, params);
        // Starting an activity from a context that is not an Activity, such as an application or
        // service, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
