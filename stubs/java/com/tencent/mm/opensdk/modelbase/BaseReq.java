/*
 * STAND-IN for the WeChat open SDK (com.tencent.mm.opensdk), which only talks to the WeChat app
 * and its servers, not to be had here. Only the members the app calls.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
