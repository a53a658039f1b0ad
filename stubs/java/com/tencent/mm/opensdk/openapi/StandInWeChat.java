/*
 * STAND-IN for the WeChat app behind the open SDK, which can't run here. It answers each request
 * as WeChat would, by opening <package>.wxapi.WXEntryActivity with the response: a share succeeds;
 * a login gets the code that the WeChat server issues (here the stand-in server at the app's
 * wx_base_url setting, path oauth2/authorize). The requests it was sent are kept in sent, as the
 * WeChat app would show them.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInWeChat implements IWXAPI {

    public static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    private final Context context;
    private String appId;

    StandInWeChat(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true in this stub, unlike the SDK, which reports whether the WeChat app is on the
        // device.
        return true;
    }

    @Override
    public boolean sendReq(final BaseReq req) {
        sent.add(req);
        if (req instanceof SendAuth.Req) {
            // The SDK passes the request to the WeChat app, which answers after the user acts.
            // This stub answers by itself: a share at once and never cancelled (errCode stays 0),
            // a login from its own thread.
            new Thread(() -> {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.state = ((SendAuth.Req) req).state;
                try {
                    resp.code = authorize((SendAuth.Req) req);
                } catch (Exception e) {
                    resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                    resp.errStr = e.getMessage();
                }
                new Handler(Looper.getMainLooper()).post(() -> answer(context, resp));
            }).start();
        } else {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.transaction = req.transaction;
            answer(context, resp);
        }
        return true;
    }

    private String authorize(SendAuth.Req req) throws Exception {
        int id = context.getResources().getIdentifier("wx_base_url", "string", context.getPackageName());
        URL url = new URL(context.getString(id) + "oauth2/authorize?appid=" + URLEncoder.encode(appId, "UTF-8")
                + "&scope=" + URLEncoder.encode(req.scope, "UTF-8") + "&state=" + URLEncoder.encode(req.state, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).getString("code");
        }
    }

    /** Hands a response to the app the way WeChat does: it opens the app's WXEntryActivity. */
    public static void answer(Context context, BaseResp resp) {
        Intent intent = new Intent()
                .setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("wx_type", resp.getType())
                .putExtra("wx_errcode", resp.errCode)
                .putExtra("wx_errstr", resp.errStr)
                .putExtra("wx_transaction", resp.transaction);
        if (resp instanceof SendAuth.Resp) {
            intent.putExtra("wx_code", ((SendAuth.Resp) resp).code).putExtra("wx_state", ((SendAuth.Resp) resp).state);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Reads only the extras that answer sets, and returns false for anything else without
        // calling onReq. The SDK also passes requests coming from WeChat to onReq.
        int type = intent.getIntExtra("wx_type", 0);
        BaseResp resp;
        if (type == SendAuth.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("wx_code");
            auth.state = intent.getStringExtra("wx_state");
            resp = auth;
        } else if (type == SendMessageToWX.TYPE) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra("wx_errcode", 0);
        resp.errStr = intent.getStringExtra("wx_errstr");
        resp.transaction = intent.getStringExtra("wx_transaction");
        handler.onResp(resp);
        return true;
    }
}
