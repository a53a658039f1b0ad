package com.nortalor.dudu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.medicalE.wxapi.WXEntryActivity;
import com.nortalor.standin.StandInServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.StandInWeChat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat login and share from the bridge, answered by the WeChat app stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest {

    private MainActivity main;

    @After
    public void close() {
        Run.close();
        StandInWeChat.sent.clear();
    }

    private void open() {
        // The server is started but not kept, because only the last test reads server state.
        Run.server();
        main = Run.main();
    }

    /** WeChat opens the app's entry screen with its answer, as the system starts it. */
    private WXEntryActivity answered() {
        // Polls for the next activity started on the application, which must be the entry screen.
        // Opening that class with the same intent delivers WeChat's answer to it.
        Intent answer = Run.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Run.open(WXEntryActivity.class, answer);
    }

    @Test
    public void loginEndsWithTheUserAtThePage() {
        open();
        Run.bridge(main).wxLogin();
        // Login sends exactly one auth request first, with the userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) StandInWeChat.sent.get(0)).scope);
        WXEntryActivity entry = answered();

        assertTrue(entry.isFinishing());
        Run.waitFor(() -> Run.page(main).startsWith("javascript:appCallback('wxUser',"));
        assertTrue(Run.page(main).contains("o6_standin_zhangsan"));
    }

    @Test
    public void eachShareKindReachesWeChatWithItsContent() {
        open();
        String picture = "http://127.0.0.1:18080/oss/dudu/demo.png";
        // a picture that can't be had is not shared
        Run.bridge(main).wxShare("{messageType:'WXMessageTypeImage',scene:'WXSceneTimeline',imageUrl:'http://127.0.0.1:18080/oss/dudu/none.png'}");
        assertEquals(0, StandInWeChat.sent.size());
        Run.bridge(main).wxShare("{messageType:'WXMessageTypeText',scene:'WXSceneSession',text:'查勘完成'}");
        Run.bridge(main).wxShare("{messageType:'WXMessageTypeImage',scene:'WXSceneTimeline',imageUrl:'" + picture + "'}");
        Run.bridge(main).wxShare("{messageType:'WXMessageTypeMusic',scene:'WXSceneSession',musicUrl:'http://127.0.0.1/m.mp3',title:'音乐',thumbImage:'" + picture + "'}");
        Run.bridge(main).wxShare("{messageType:'WXMessageTypeVideo',scene:'WXSceneSession',videoUrl:'http://127.0.0.1/v.mp4',title:'视频',thumbImage:'" + picture + "'}");
        Run.bridge(main).wxShare("{messageType:'WXMessageTypeWeb',scene:'WXSceneFavorite',webpageUrl:'http://127.0.0.1/p',title:'网页'}");
        Run.bridge(main).wxShare("{messageType:'WXMessageTypeApp',scene:'WXSceneSession',webpageUrl:'http://127.0.0.1/p',userName:'gh_1',path:'pages/index',title:'小程序',thumbImage:'" + picture + "'}");

        // Six shares in call order, so message(i) is text, image, music, video, web page and mini
        // program for i from 0 to 5.
        assertEquals(6, StandInWeChat.sent.size());
        assertEquals("查勘完成", ((WXTextObject) message(0).message.mediaObject).text);
        assertTrue(((WXImageObject) message(1).message.mediaObject).imageData.length > 0);
        // The timeline scene arrives as 1 in the request.
        assertEquals(1, message(1).scene);
        assertTrue(message(1).message.thumbData.length > 0);
        assertEquals("http://127.0.0.1/m.mp3", ((WXMusicObject) message(2).message.mediaObject).musicUrl);
        assertEquals("http://127.0.0.1/v.mp4", ((WXVideoObject) message(3).message.mediaObject).videoUrl);
        assertEquals("http://127.0.0.1/p", ((WXWebpageObject) message(4).message.mediaObject).webpageUrl);
        // The web page share has no thumbImage, yet it still carries thumbnail data.
        assertTrue(message(4).message.thumbData.length > 0);
        assertEquals("pages/index", ((WXMiniProgramObject) message(5).message.mediaObject).path);
        // WeChat answers each share as done
        assertTrue(answered().isFinishing());
    }

    /**
     * Casts the i-th recorded request, so it fails if that entry is an auth request.
     */
    private SendMessageToWX.Req message(int i) {
        return (SendMessageToWX.Req) StandInWeChat.sent.get(i);
    }

    @Test
    public void aCancelledAnswerClosesTheEntryWithItsToast() {
        open();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        // errCode -2 is the SDK's user-cancel code. The entry screen must close with the
        // login-failure toast.
        cancelled.errCode = -2;
        StandInWeChat.answer(RuntimeEnvironment.getApplication(), cancelled);
        WXEntryActivity entry = answered();

        assertTrue(entry.isFinishing());
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeTheServerDidNotIssueIsRefused() {
        StandInServer server = Run.server();
        main = Run.main();
        // The page is captured before the answer. A forged code must be sent to the server's
        // access_token exchange, be refused there, and leave the page unchanged.
        String before = Run.page(main);
        SendAuth.Resp forged = new SendAuth.Resp();
        forged.code = "not-issued";
        StandInWeChat.answer(RuntimeEnvironment.getApplication(), forged);
        answered();

        Run.waitFor(() -> "微信登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, Run.page(main));
        assertTrue(server.requests.contains("sns/oauth2/access_token"));
    }
}
