/*
 * STAND-IN for the WeChat open SDK (com.tencent.mm.opensdk), which only talks to the WeChat app
 * and its servers, not to be had here. Only the members the app calls.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
