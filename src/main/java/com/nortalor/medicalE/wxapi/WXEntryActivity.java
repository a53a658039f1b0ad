/*
 * Receives WeChat SDK callbacks through the application-wide API handler, both on first creation
 * and when a new intent reaches the running activity. A successful auth response is posted on the
 * default EventBus as event 1003001 carrying the auth code, a failure shows a toast, and every
 * path closes the activity.
 */
package com.nortalor.medicalE.wxapi;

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

public class WXEntryActivity extends BaseActivity implements  IWXAPIEventHandler{

    private MedicalApi medicalApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        medicalApi = WxRetrofit.get().create(MedicalApi.class);
        BaseApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps later getIntent() calls consistent with the intent being
        // handled now.
        setIntent(intent);
        BaseApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any non-zero errCode takes this branch, whatever kind of failure it reports.
        if (baseResp.errCode != 0) {
            UiHelper.showToast(BaseApplication.getInstance(),"微信登录失败");
            finish();
        } else {
            SendAuth.Resp resp = null;
            try {
                // A response of another type fails the cast, so resp stays null and the activity
                // closes without posting anything.
                resp = (SendAuth.Resp) baseResp;
            }catch (Exception e){}

            if(resp != null){
                Log.e("bokey", "进行接口请求");
                // Hand the auth code to whoever started the WeChat login
                EventBus.getDefault().post(new EventMessage(1003001, resp.code));
                finish();
            }else{
                Log.e("bokey", "进行finish");
                finish();
            }
        }
    }




}
