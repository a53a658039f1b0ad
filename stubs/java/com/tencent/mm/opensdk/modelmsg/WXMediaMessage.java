/*
 * STAND-IN for the WeChat open SDK (com.tencent.mm.opensdk), which only talks to the WeChat app
 * and its servers, not to be had here. Only the members the app calls.
 */
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
