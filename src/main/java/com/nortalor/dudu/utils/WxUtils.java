/*
 * Sends WeChat share and login requests through the shared BaseApplication.api. toDecideShare
 * reads a JSON share description into a ShareEntity and picks one builder by its messageType. Each
 * builder fills a media object and a WXMediaMessage, then wraps them in a SendMessageToWX.Req.
 * That request takes its transaction from buildTransaction and its scene from getTargetScene, and
 * is sent with sendReq. Thumbnails are either downloaded and scaled to 120 by 150 or taken from
 * the app icon.
 */
package com.nortalor.dudu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.entity.ShareEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.net.URL;

/**
 * 微信登录和分享工具类
 */
public class WxUtils {

    /**
     * 接收分享的信息
     * @param info
     */
    public static void toDecideShare(String info){
        // The whole JSON string becomes one ShareEntity, and only the fields that the chosen
        // builder reads matter.
        ShareEntity share = new Gson().fromJson(info,ShareEntity.class);
        Log.e("applog",info);
        // A messageType outside these six cases sends nothing; a null messageType throws
        // NullPointerException, because a switch on a String calls hashCode on it.
        switch (share.messageType){
            case "WXMessageTypeText":
                toShareText(share);
                break;
            case "WXMessageTypeImage":
                toShareImage(share);
                break;
            case "WXMessageTypeMusic":
                toShareMusic(share);
                break;
            case "WXMessageTypeVideo":
                toShareVideo(share);
                break;
            case "WXMessageTypeWeb":
                toShareNet(share);
                break;
            case "WXMessageTypeApp":
                toShareApp(share);
                break;
        }
    }

    /**
     * 分享品台：WXMessageTypeText
     * 描述：向朋友/朋友圈分享文本
     *
     * @param share 分享的内容
     */
    public static void toShareText(ShareEntity share) {
        // 初始化一个 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = share.text;
        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // Text shares set a description but no title and no thumbnail.
        msg.description=share.description;
        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction 字段用于唯一标识一个请求
        req.message = msg;
        // An unknown scene name gives -1, which is put on the request unchanged.
        req.scene = getTargetScene(share.scene);
        // 调用 api 接口，发送数据到微信
        BaseApplication.api.sendReq(req);
    }

    /**
     * 分享品台：WXMessageTypeImage
     * 描述：向朋友分享图片
     *
     * @param share 分享的内容
     */
    public static void toShareImage(ShareEntity share) {
        //初始化 WXImageObject 和 WXMediaMessage 对象
        Bitmap bmp = null;
        try {
            // The image is downloaded synchronously on the calling thread before anything is sent.
            bmp = BitmapFactory.decodeStream(new URL(share.imageUrl).openStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Nothing to share without the picture.
        if (bmp == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
        bmp.recycle();
        msg.thumbData = UiHelper.bmpToByteArray(thumb, true); // 设置缩略图
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = getTargetScene(share.scene);
        // 调用api接口发送数据到微信
        BaseApplication.api.sendReq(req);
    }

    /**
     * 分享品台：WXMessageTypeMusic
     * 描述：向朋友/朋友圈分享音乐
     *
     * @param share 分享的对象
     */
    public static void toShareMusic(ShareEntity share) {
        // 初始化一个WXMusicObject，填写url
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = share.musicUrl;
        // 用 WXMusicObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = share.title;
        msg.description = share.description;
        // The whole thumbnail step is inside one catch of Exception. A failed download, or a null
        // bitmap from decodeStream that makes createScaledBitmap throw, leaves thumbData unset,
        // and the share is still sent.
        try {
            Bitmap bmp = BitmapFactory.decodeStream(new URL(share.thumbImage).openStream());
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
            msg.thumbData = UiHelper.bmpToByteArray(thumbBmp, true);
            bmp.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = getTargetScene(share.scene);
        // 调用api接口发送数据到微信
        BaseApplication.api.sendReq(req);
    }

    /**
     * 分享品台：WXMessageTypeVideo
     * 描述：向朋友/朋友圈分享视频
     *
     * @param share 分享的对象
     */
    public static void toShareVideo(ShareEntity share) {
        // 初始化一个 WXVideoObject，填写url
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = share.videoUrl ;
        // 用 WXVideoObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = share.title;
        msg.description = share.description;
        try {
            Bitmap bmp = BitmapFactory.decodeStream(new URL(share.thumbImage).openStream());
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
            msg.thumbData = UiHelper.bmpToByteArray(thumbBmp, true);
            bmp.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = getTargetScene(share.scene);
        // 调用api接口发送数据到微信
        BaseApplication.api.sendReq(req);
    }

    /**
     * 分享品台：WXMessageTypeWeb
     * 描述：向朋友/朋友圈分享网址
     *
     * @param share 分享的对象
     */
    public static void toShareNet(ShareEntity share) {
        // 初始化一个 WXWebpageObject 对象
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = share.webpageUrl;
        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = share.title;
        msg.description = share.description;
        // No download here: the thumbnail is always the bundled app icon, so this path needs no
        // network for the image.
        Bitmap bmp = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.icon_app);
        msg.thumbData = UiHelper.bmpToByteArray(bmp, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getTargetScene(share.scene);
        // 调用api接口发送数据到微信
        BaseApplication.api.sendReq(req);
    }

    /**
     * 分享品台：WXMessageTypeApp
     * 描述：向朋友/朋友圈分享小程序
     *
     * @param share 分享的对象
     */
    public static void toShareApp(ShareEntity share) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = share.webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 0-正式版 1-测试版 2-体验版
        miniProgramObj.userName = share.userName;     // 小程序原始id
        miniProgramObj.path = share.path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = share.title;                    // 小程序消息title
        msg.description = share.description;               // 小程序消息desc
        try {
            Bitmap bmp = BitmapFactory.decodeStream(new URL(share.thumbImage).openStream());
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
            msg.thumbData = UiHelper.bmpToByteArray(thumbBmp, true);
            bmp.recycle();
        }catch (Exception e){
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = getTargetScene(share.scene);
        BaseApplication.api.sendReq(req);
    }

    /**
     * 登录
     */
    public static void toWxLogin(){
        // The scope asks for user info. The state is the same fixed string on every login request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state" ;
        BaseApplication.api.sendReq(req);
    }

    /**
     * 是否安装微信
     */
    public static boolean isInstallWx(){
        // Shows a toast as a side effect when WeChat is missing, so callers need not show their
        // own message.
        if (!BaseApplication.api.isWXAppInstalled()){
            UiHelper.showToast(BaseApplication.getInstance(),"您手机尚未安装微信，请安装后再登录");
            return false;
        }
        return true;
    }

    /**
     * Joins the type and the current time in milliseconds, so "img" at time 12345 gives
     * "img12345", and a null type gives just "12345". Two calls with the same type in the same
     * millisecond give equal strings.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * @param scene 分享的场景
     */
    public static int getTargetScene(String scene) {
        // Maps the scene names to 0, 1, 2 and 3 in the order listed, and any other name to -1. A
        // null scene throws NullPointerException from the string switch.
        switch (scene) {
            case "WXSceneSession": // 发送到聊天界面
                return 0;
            case "WXSceneTimeline": // 发送到朋友圈
                return 1;
            case "WXSceneFavorite": // 添加到微信收藏
                return 2;
            case "WXSceneSpecifiedSession": // 指定联系人
                return 3;
        }
        return -1;
    }
}
