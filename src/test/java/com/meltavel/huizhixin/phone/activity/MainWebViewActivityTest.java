package com.meltavel.huizhixin.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britevo.library.utils.SharedUtil;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;

import bankstub.BankApiData;
import bankstub.BankApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main web screens. The WebView runs no script here, so the test plays the page's bridge
 * script (assets/www/WebViewJavascriptBridge.js): it navigates to the yy:// links the script would
 * load, through the screen's own WebViewClient, and reads the messages the app evaluates in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebViewActivityTest {
    private BankApiServer server;
    private String bank;

    @Before
    public void storeBank() throws Exception {
        server = BankApiServer.start();
        bank = server.url();
        DefaultConfig.WebIpAndPort = bank;
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "localBankDomain", bank);
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "localBankName", "测试银行");
        SplashActivity.isLoadServerUrl = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static WebView webViewOf(BaseLocalActivity activity) {
        return (WebView) activity.getStephenCrossWalkTool().getBridgeWebView().getChildAt(0);
    }

    /** The page queues one message, signals yy://, and hands its queue over when the app fetches it. */
    static void pageSends(WebView webView, JSONObject message) throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastEvaluatedJavascript());
        String queue = new JSONArray().put(message).toString();
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WebViewJavascriptBridge.callHandler(name, data, callback): returns the message that reached the page, or null. */
    static JSONObject pageCalls(WebView webView, String handlerName, String data) throws Exception {
        pageSends(webView, new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", "cb_1_1"));
        return messageToPage(webView);
    }

    /** The message of the last _handleMessageFromNative('...') the app evaluated in the page, or null. */
    static JSONObject messageToPage(WebView webView) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String call = "WebViewJavascriptBridge._handleMessageFromNative('";
        return js.startsWith(call) ? new JSONObject(js.substring(call.length(), js.length() - 3).replace("\\\\", "\\")) : null;
    }

    static JSONObject reply(JSONObject message) throws Exception {
        assertEquals("cb_1_1", message.getString("responseId"));
        return new JSONObject(message.getString("responseData"));
    }

    private MainWebViewActivity startMainLoaded() {
        MainWebViewActivity activity = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        WebView webView = webViewOf(activity);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return activity;
    }

    @Test
    public void mainScreenOpensBankLoginAndHandsPageEventsOn() throws Exception {
        MainWebViewActivity activity = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        WebView webView = webViewOf(activity);
        assertEquals(bank + "/vue/#/login?isAndroidEnter=YES&bankApiDomain=" + bank, shadowOf(webView).getLastLoadedUrl());

        // the page finishing injects the bridge script and removes the splash over the web view
        ViewGroup frame = (ViewGroup) activity.getStephenCrossWalkTool().getBridgeWebView().getParent();
        assertEquals(2, frame.getChildCount());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, frame.getChildCount());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_handleMessageFromNative"));

        // a tel: link asks first and is not loaded
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:95588"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(client.shouldOverrideUrlLoading(webView, bank + "/vue/#/task"));

        // Back goes to the loaded page
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:backToPrevUI()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // a bank host that does not resolve leads back to the bank choice
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", bank);
        ShadowDialog.getLatestDialog().findViewById(com.britevo.library.R.id.alertRightBtn).performClick();
        Intent changeBank = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeBankActivity.class.getName(), changeBank.getComponent().getClassName());
        assertEquals("测试银行", changeBank.getStringExtra("ParamBase"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeCarriesPageCallsAndNativeCallsBothWays() throws Exception {
        MainWebViewActivity activity = startMainLoaded();
        WebView webView = webViewOf(activity);

        // page -> registered handler -> reply to the page's callback
        JSONObject answer = reply(pageCalls(webView, "getCurrentUseDomain", "{\"action\":\"getCurrentUseDomain\"}"));
        assertTrue(answer.getBoolean("isSuccess"));
        assertEquals(bank, answer.getString("data"));

        // native -> page (a push asking for the task tab), the page's reply runs the callback
        activity.checkStartCorrespondingUi(1);
        JSONObject toPage = messageToPage(webView);
        assertEquals("kJSSetTabIndexHandler", toPage.getString("handlerName"));
        assertEquals("0", toPage.getString("data"));
        pageSends(webView, new JSONObject().put("responseId", toPage.getString("callbackId")).put("responseData", "ok"));
        assertEquals(bank + "/vue/#/task", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageCommandsOpenSecondScreenAndItsResultReturnsToThePage() throws Exception {
        MainWebViewActivity activity = startMainLoaded();
        WebView webView = webViewOf(activity);

        assertEquals("html5界面命令无匹配,忽略!", reply(pageCalls(webView, "showAccStandard", "{\"action\":\"showAccStandard\"}")).getString("msg"));
        // text that is not JSON gets no reply: the last script is still the fetch
        assertNull(pageCalls(webView, "doBack", "doBack"));
        assertEquals("YES", reply(pageCalls(webView, "getIsAndroidPkg", "{\"action\":\"getIsAndroidPkg\"}")).getString("data"));

        assertEquals("close", reply(pageCalls(webView, "goApplyInfoFill", "{\"action\":\"goApplyInfoFill\",\"param\":\"{\\\"taskId\\\":4}\"}")).getString("data"));
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainWebViewTwoActivity.class.getName(), opened.intent.getComponent().getClassName());

        // the second screen loads the route, hands the page its data once loaded, and returns on doBack
        MainWebViewTwoActivity two = Robolectric.buildActivity(MainWebViewTwoActivity.class, opened.intent).setup().get();
        WebView twoView = webViewOf(two);
        assertEquals(bank + "/angular/#/loanview", shadowOf(twoView).getLastLoadedUrl());
        shadowOf(twoView).getWebViewClient().onPageFinished(twoView, shadowOf(twoView).getLastLoadedUrl());
        JSONObject loanParams = messageToPage(twoView);
        assertEquals("doGetLoanParams", loanParams.getString("handlerName"));
        assertEquals("{\"taskId\":4}", loanParams.getString("data"));
        pageCalls(twoView, "doBack", "{\"action\":\"doBack\",\"param\":\"loanview\"}");
        assertTrue(two.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());

        shadowOf(activity).receiveResult(opened.intent, shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
        assertEquals("loanApplyViewBack", messageToPage(webView).getString("handlerName"));

        // a refusal decided in a second screen reaches the main page with its data
        two = Robolectric.buildActivity(MainWebViewTwoActivity.class, opened.intent).setup().get();
        pageCalls(webViewOf(two), "kJSGoRefuseHandler", "{\"action\":\"kJSGoRefuseHandler\",\"param\":\"r1\"}");
        assertEquals(43, shadowOf(two).getResultCode());
        shadowOf(activity).receiveResult(opened.intent, 43, shadowOf(two).getResultIntent());
        JSONObject refuse = messageToPage(webView);
        assertEquals("kJSGoRefuseHandler", refuse.getString("handlerName"));
        assertEquals("r1", refuse.getString("data"));

        // "showLog" is not "showLoginView": the second screen stays; showLoginView brings the main page back to its login
        two = Robolectric.buildActivity(MainWebViewTwoActivity.class, opened.intent).setup().get();
        twoView = webViewOf(two);
        shadowOf(twoView).getWebViewClient().onPageFinished(twoView, shadowOf(twoView).getLastLoadedUrl());
        assertEquals("html5界面命令无匹配,忽略!", reply(pageCalls(twoView, "showLog", "{\"action\":\"showLog\",\"param\":\"login\"}")).getString("msg"));
        assertFalse(two.isFinishing());
        pageCalls(twoView, "showLoginView", "{\"action\":\"showLoginView\",\"param\":\"login\"}");
        shadowOf(activity).receiveResult(opened.intent, shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
        assertEquals(bank + "/vue/#/login", shadowOf(webView).getLastLoadedUrl());

        // the login page hands over its user, whose survey page is then stored on the bank's server
        BankApiData.User officer = server.data.userByMobile("13800000002");
        officer.md5Key = "k9";
        pageCalls(webView, "setLoginUserInfo", new JSONObject().put("action", "setLoginUserInfo").put("param", "{\"id\":" + officer.id + ",\"md5Key\":\"k9\"}").toString());
        pageCalls(webView, "callResearchHtmlSave", "{\"action\":\"callResearchHtmlSave\",\"jsonArgs\":{\"researchId\":3,\"pageType\":1,\"showHtml\":\"<p>调查</p>\"}}");
        for (int i = 0; i < 100 && messageToPage(webView) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ok", reply(messageToPage(webView)).getString("data"));
        assertEquals("<p>调查</p>", new String(server.data.uploads.get(0).bytes, "UTF-8"));

        pageCalls(webView, "goToChangeBank", "{\"action\":\"goToChangeBank\",\"param\":\"另一银行\"}");
        Intent changeBank = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeBankActivity.class.getName(), changeBank.getComponent().getClassName());
        assertEquals("另一银行", changeBank.getStringExtra("ParamBase"));
        assertTrue(activity.isFinishing());
    }
}
