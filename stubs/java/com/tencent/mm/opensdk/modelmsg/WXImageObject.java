/*
 * STAND-IN for the WeChat open SDK (com.tencent.mm.opensdk), which only talks to the WeChat app
 * and its servers, not to be had here. Only the members the app calls.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        imageData = out.toByteArray();
    }
}
