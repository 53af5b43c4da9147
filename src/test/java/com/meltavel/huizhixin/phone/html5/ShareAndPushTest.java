/*
 * Drives MainWebViewActivity's bridge handler with share, QR-image and push commands. It checks
 * the files written, the requests recorded by Tencent, WXAPIFactory and JPushInterface, and the
 * intents started. Setup mounts storage, creates the HuiZhiXin folder, starts the bank server and
 * builds the main screen, but sends no login; tests that need the bank name or the user id send
 * LOGIN first. QQ and WeChat image shares answer only after the test ends the share, so page()
 * returns null there and the answer is read afterwards. The push test destroys the main screen and
 * starts a new one through the splash.
 */
package com.meltavel.huizhixin.phone.html5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;
import com.meltavel.huizhixin.phone.activity.MainWebViewActivity;
import com.meltavel.huizhixin.phone.activity.SplashActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.config.StephenApplication;
import com.meltavel.huizhixin.phone.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import bankstub.BankApiServer;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing, the QR image and push: page commands go to the handler MainWebViewActivity registers,
 * called as the bridge calls it; the share stand-ins are told when a share ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPushTest {
    /**
     * The param is a JSON string nested in the command. Its id 7 becomes the push alias, and its
     * bankName names the saved QR file.
     */
    private static final String LOGIN = "{\"action\":\"setLoginUserInfo\",\"param\":\"{\\\"id\\\":7,\\\"bankName\\\":\\\"测试银行\\\",\\\"md5Key\\\":\\\"k9\\\"}\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fixed PNG bytes used as the QR image. Files written by the app are compared byte for byte
     * with this array.
     */
    private final byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);
    private BankApiServer bank;
    /**
     * Kept so the push test can destroy this screen and simulate a push when no main screen runs.
     */
    private ActivityController<MainWebViewActivity> mainScreen;
    private MainWebViewActivity activity;
    private String lastReply;

    @Before
    public void startMainScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the QR image goes to the SD card,
        new File(Environment.getExternalStorageDirectory(), "HuiZhiXin").mkdirs(); // where the app's start makes its folder
        bank = BankApiServer.start();
        DefaultConfig.WebIpAndPort = bank.url();
        SharedUtil.putString(app, "localBankDomain", bank.url());
        SplashActivity.isLoadServerUrl = true;
        mainScreen = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        activity = mainScreen.get();
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    private JSONObject page(String data) throws Exception {
        lastReply = null;
        // Calls the handler the activity registered, as the bridge would. reply() then drains the
        // main looper and parses whatever answer arrived.
        activity.getStephenCrossWalkTool().getBridgeHandler().handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String reply) {
                lastReply = reply;
            }
        });
        return reply();
    }

    /**
     * Kept separate from page() so that a late answer, after a share is ended, can be read without
     * sending another command.
     */
    private JSONObject reply() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return lastReply == null ? null : new JSONObject(lastReply);
    }

    private String qr(String action) throws Exception {
        // Builds a QR command whose param is the PNG as Base64 without line breaks.
        return new JSONObject().put("action", action).put("param", Base64.encodeToString(png, Base64.NO_WRAP)).toString();
    }

    @Test
    public void saveToAlbumWritesTheBankQrPngAndAnswersItsPath() throws Exception {
        page(LOGIN);
        JSONObject saved = page(qr("saveToAlbum"));
        assertTrue(saved.getBoolean("isSuccess"));
        // The saved path is HuiZhiXin/BankQrCode/ followed by LOGIN's bankName and the fixed
        // suffix.
        assertTrue(saved.getString("data").endsWith("保存路径：HuiZhiXin/BankQrCode/测试银行二维码.png"));
        File file = new File(Utils.getSD_CardRootPath() + "/HuiZhiXin/BankQrCode/测试银行二维码.png");
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        // The written file is also handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        // Saving the same QR a second time answers with a different message instead of the path.
        assertTrue(page(qr("saveToAlbum")).getString("data").startsWith("本二维码已经保存"));
    }

    @Test
    public void qqShareAnswersThePageWhenQqEndsIt() throws Exception {
        assertNull(page(qr("shareToQQ")));
        // The image was written to a local file whose path is passed to QQ as imageLocalUrl.
        File shared = new File(Tencent.getLastShareParams().getString("imageLocalUrl"));
        assertArrayEquals(png, Files.readAllBytes(shared.toPath()));
        // endLastShare returns true when a share was pending, and its result reaches the app's
        // listener. The answer then sits on the main looper until reply() idles it.
        assertTrue(Tencent.endLastShare(Activity.RESULT_OK, null));
        assertEquals("QQ分享成功", reply().getString("data"));

        page(qr("shareToQQ"));
        Tencent.endLastShare(Activity.RESULT_CANCELED, null);
        JSONObject cancelled = reply();
        assertFalse(cancelled.getBoolean("isSuccess"));
        assertEquals("QQ分享失败", cancelled.getString("msg"));
    }

    @Test
    public void weChatImageShareAnswersThePageThroughWXEntryActivity() throws Exception {
        assertNull(page(qr("shareToWeChat")));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        // An image share goes to the chat scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertArrayEquals(png, Files.readAllBytes(new File(((WXImageObject) req.message.mediaObject).imagePath).toPath()));

        WXEntryActivity entry = endWeChatShare(BaseResp.ErrCode.ERR_OK);
        assertEquals("微信分享成功", new JSONObject(lastReply).getString("data"));
        assertTrue(entry.isFinishing());

        page(qr("shareToWeChat"));
        endWeChatShare(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("微信分享失败", new JSONObject(lastReply).getString("msg"));
    }

    private WXEntryActivity endWeChatShare(int errCode) {
        // WeChat's answer reaches the app as a started activity. Building WXEntryActivity from
        // that intent and idling lets it answer the page and finish itself.
        assertTrue(WXAPIFactory.endLastShare(errCode, null));
        Intent answer = shadowOf(app).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    @Test
    public void reportLinkGoesToWeChatChatTimelineOrMail() throws Exception {
        String url = "http://127.0.0.1/report/9";
        // A link share answers success at once; it does not wait for the share to end.
        assertTrue(page("{\"action\":\"shareToWX\",\"param\":\"" + url + "\"}").getBoolean("isSuccess"));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("工作报告", req.message.title);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The link message carries a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);

        assertTrue(page("{\"action\":\"shareToWXFriend\",\"param\":\"" + url + "\"}").getBoolean("isSuccess"));
        // The Friend variant sends the same link to the timeline scene instead of the chat.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.getLastReq()).scene);

        assertTrue(page("{\"action\":\"shareToEmail\",\"param\":\"" + url + "\"}").getBoolean("isSuccess"));
        // Mail opens a chooser wrapping an ACTION_SEND intent, with a fixed subject and the link
        // as its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("工作报告", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(url, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushAliasIsTheUserIdAfterLoginAndClearedOnLogout() throws Exception {
        page(LOGIN);
        // The alias is LOGIN's id, 7, as a string. Logging out sets it to the empty string.
        assertEquals("7", JPushInterface.getAlias(app));
        page("{\"action\":\"kJSLogoutHandler\"}");
        assertEquals("", JPushInterface.getAlias(app));
    }

    @Test
    public void openedPushStartsSplashAndItsPageOpensAfterLoginOrGoesToTheRunningMainScreen() throws Exception {
        mainScreen.destroy(); // no main screen runs: the push goes through the splash
        // The opened-notification broadcast is addressed with the app's package as its category.
        // Its extra JSON carries pushOpenType 2.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushOpenType\":2}");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("{\"pushOpenType\":2}", splash.getBundleExtra("pushOpenExtra").getString(JPushInterface.EXTRA_EXTRA));
        // The application keeps the type 2 until the login below consumes it; afterwards it is
        // null.
        assertEquals(Integer.valueOf(2), ((StephenApplication) app).getPushOpenType());

        // the app starts through the splash, its main page loads, and the login the page reports opens the pushed page
        SharedUtil.putBoolean(app, DefaultConfig.firstRunFlag, false);
        SharedUtil.putBoolean(app, DefaultConfig.isLoadServerUrl, true);
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        activity = Robolectric.buildActivity(MainWebViewActivity.class, shadowOf(splashActivity).getNextStartedActivity()).setup().get();
        // Lets the main screen's delayed start-up work run before the page reports a finish and a
        // login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        WebView webView = (WebView) activity.getStephenCrossWalkTool().getBridgeWebView().getChildAt(0);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        page(LOGIN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Push type 2 opens /survey under the web prefix. The later type 4 opens /survey/finish.
        assertEquals(DefaultConfig.getWebVueDomainPrefix() + "/survey", shadowOf(webView).getLastLoadedUrl());
        assertNull(((StephenApplication) app).getPushOpenType());

        // the next push is opened while that main screen runs: it comes to the front and loads the push's page
        app.sendBroadcast(new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushOpenType\":4}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DefaultConfig.getWebVueDomainPrefix() + "/survey/finish", shadowOf(webView).getLastLoadedUrl());
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), front.getComponent().getClassName());
        // The running screen is brought forward with REORDER_TO_FRONT. Only that one activity is
        // started, so the next lookup finds none.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
