/*
 * Receives the WeChat SDK's results for this app. handleIntent, called on creation and on each new
 * intent, passes the result to onResp. A successful SendAuth response posts its auth code on the
 * default EventBus under message id 1003001. A failed response shows a toast. Every path in onResp
 * finishes the activity.
 */
package com.nortalor.dudu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.api.WxRetrofit;
import com.nortalor.dudu.common.BaseActivity;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private MedicalApi medicalApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        medicalApi = WxRetrofit.get().create(MedicalApi.class);
        // The SDK reads the launching intent and calls back onReq or onResp on this activity.
        BaseApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before it is handed to the
        // SDK.
        setIntent(intent);
        BaseApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Any error code, including a user cancel, ends here with a toast and no event.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            UiHelper.showToast(BaseApplication.getInstance(), "微信登录失败");
            finish();
            return;
        }
        SendAuth.Resp resp1 = null;
        // Successful non-auth responses fail this cast, leaving resp1 null so the activity just
        // finishes.
        try {
            resp1 = (SendAuth.Resp) resp;
        } catch (Exception ex) {}
        if (resp1 != null) {
            Log.e("bokey", "进行接口请求" + resp1.code);
            // The auth code travels only through this event; subscribers on the default bus
            // receive it after this activity finishes.
            EventMessage eventMessage = new EventMessage(1003001, resp1.code);
            EventBus.getDefault().post(eventMessage);
            finish();
        } else {
            Log.e("bokey", "进行finish");
            finish();
        }
    }
}
