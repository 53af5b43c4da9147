/*
 * Tests the two web screens through a JavaScript bridge that the test plays by hand, against a
 * stub bank server started for each test. Before each test the server address goes into the static
 * DefaultConfig and the SharedUtil store, so pages and requests reach the stub. The static helpers
 * pass bridge messages both ways: pageSends queues one message and answers the app's fetch, and
 * pageCalls adds a fixed callback id. messageToPage parses the last script the app evaluated, and
 * reply checks and unwraps the callback answer. Each test builds MainWebViewActivity, lets its
 * delayed load run and finishes the page, then checks page commands, push handling and
 * second-screen results.
 */
package com.meltavel.huizhixin.phone.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britevo.library.utils.SharedUtil;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.config.StephenApplication;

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
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import bankstub.BankApiData;
import bankstub.BankApiServer;
import cn.jpush.android.api.JPushInterface;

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
        // isLoadServerUrl is static and decides the load-type answer; it is set here for every
        // test and restored by the test that flips it.
        SplashActivity.isLoadServerUrl = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static WebView webViewOf(BaseLocalActivity activity) {
        // The bridge view wraps the WebView as its first child.
        return (WebView) activity.getStephenCrossWalkTool().getBridgeWebView().getChildAt(0);
    }

    /** The page queues one message, signals yy://, and hands its queue over when the app fetches it. */
    static void pageSends(WebView webView, JSONObject message) throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The signal URL is consumed (true), and the app answers by evaluating the fetch call.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastEvaluatedJavascript());
        // The queue is a JSON array holding the one message, URL-encoded into the return link.
        String queue = new JSONArray().put(message).toString();
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        // Runs what the handlers posted to the main looper, so replies are evaluated before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WebViewJavascriptBridge.callHandler(name, data, callback): returns the message that reached the page, or null. */
    static JSONObject pageCalls(WebView webView, String handlerName, String data) throws Exception {
        // The callback id is fixed, so reply checks responseId against the same value.
        pageSends(webView, new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", "cb_1_1"));
        return messageToPage(webView);
    }

    /** The message of the last _handleMessageFromNative('...') the app evaluated in the page, or null. */
    static JSONObject messageToPage(WebView webView) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String call = "WebViewJavascriptBridge._handleMessageFromNative('";
        // Strips the prefix and the call's last three characters (quote, parenthesis, semicolon),
        // then turns each doubled backslash back into one, undoing the escaping applied to put
        // JSON inside a quoted script string.
        return js.startsWith(call) ? new JSONObject(js.substring(call.length(), js.length() - 3).replace("\\\\", "\\")) : null;
    }

    static JSONObject reply(JSONObject message) throws Exception {
        assertEquals("cb_1_1", message.getString("responseId"));
        // responseData is itself a JSON string, parsed a second time.
        return new JSONObject(message.getString("responseData"));
    }

    private MainWebViewActivity startMainLoaded() {
        MainWebViewActivity activity = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // The main page loads only after a delay, so 1600 ms of main-looper time is advanced
        // first; finishing the page then injects the bridge script the helpers need.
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
        // The login route carries the Android flag and the bank domain as query parameters.
        assertEquals(bank + "/vue/#/login?isAndroidEnter=YES&bankApiDomain=" + bank, shadowOf(webView).getLastLoadedUrl());

        // the page finishing injects the bridge script and removes the splash over the web view
        ViewGroup frame = (ViewGroup) activity.getStephenCrossWalkTool().getBridgeWebView().getParent();
        // Two children before the page finishes: the web view and the splash over it.
        assertEquals(2, frame.getChildCount());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, frame.getChildCount());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_handleMessageFromNative"));

        // a tel: link asks first and is not loaded
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:95588"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Ordinary bank pages return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, bank + "/vue/#/task"));

        // Back goes to the loaded page
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is handed to the page as a javascript: URL instead of closing the activity.
        assertEquals("javascript:backToPrevUI()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // a bank host that does not resolve leads back to the bank choice
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", bank);
        // The dialog's right button leads to the bank choice, which receives the stored bank name
        // and replaces this screen.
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
        // Push type 1 maps to tab index "0" on the page.
        JSONObject toPage = messageToPage(webView);
        assertEquals("kJSSetTabIndexHandler", toPage.getString("handlerName"));
        assertEquals("0", toPage.getString("data"));
        // The page's reply carries the callbackId the app sent as its responseId, which runs the
        // app's callback and loads the task route.
        pageSends(webView, new JSONObject().put("responseId", toPage.getString("callbackId")).put("responseData", "ok"));
        assertEquals(bank + "/vue/#/task", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageCommandsOpenSecondScreenAndItsResultReturnsToThePage() throws Exception {
        MainWebViewActivity activity = startMainLoaded();
        WebView webView = webViewOf(activity);

        // Unknown actions get a reply whose msg says the command was ignored.
        assertEquals("html5界面命令无匹配,忽略!", reply(pageCalls(webView, "showAccStandard", "{\"action\":\"showAccStandard\"}")).getString("msg"));
        // text that is not JSON gets no reply: the last script is still the fetch
        assertNull(pageCalls(webView, "doBack", "doBack"));
        assertEquals("YES", reply(pageCalls(webView, "getIsAndroidPkg", "{\"action\":\"getIsAndroidPkg\"}")).getString("data"));

        // The param is a JSON string inside the command; the page is told to close and the second
        // screen is opened for a result.
        assertEquals("close", reply(pageCalls(webView, "goApplyInfoFill", "{\"action\":\"goApplyInfoFill\",\"param\":\"{\\\"taskId\\\":4}\"}")).getString("data"));
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainWebViewTwoActivity.class.getName(), opened.intent.getComponent().getClassName());

        // the second screen loads the route, hands the page its data once loaded, and returns on doBack
        MainWebViewTwoActivity two = Robolectric.buildActivity(MainWebViewTwoActivity.class, opened.intent).setup().get();
        // The second screen loads the loanview route of the Angular pages.
        WebView twoView = webViewOf(two);
        assertEquals(bank + "/angular/#/loanview", shadowOf(twoView).getLastLoadedUrl());
        shadowOf(twoView).getWebViewClient().onPageFinished(twoView, shadowOf(twoView).getLastLoadedUrl());
        // Once loaded, the second screen pushes the stored param to the page unchanged.
        JSONObject loanParams = messageToPage(twoView);
        assertEquals("doGetLoanParams", loanParams.getString("handlerName"));
        assertEquals("{\"taskId\":4}", loanParams.getString("data"));
        // doBack with param loanview closes the second screen with RESULT_OK.
        pageCalls(twoView, "doBack", "{\"action\":\"doBack\",\"param\":\"loanview\"}");
        assertTrue(two.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());

        // Passing that result back makes the main page receive loanApplyViewBack.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
        assertEquals("loanApplyViewBack", messageToPage(webView).getString("handlerName"));

        // a refusal, score or pre-result decided in a second screen (43, 44, 45) reaches the main page's handler with its data
        String[] decided = {"kJSGoRefuseHandler", "kJSGoScoreHandler", "goPreResultHandler"};
        // Worked case: i = 1 sends kJSGoScoreHandler with param r1, the second screen ends with
        // code 44, and the main page receives that handler name with data r1.
        for (int i = 0; i < decided.length; i++) {
            two = Robolectric.buildActivity(MainWebViewTwoActivity.class, opened.intent).setup().get();
            pageCalls(webViewOf(two), decided[i], "{\"action\":\"" + decided[i] + "\",\"param\":\"r" + i + "\"}");
            assertEquals(43 + i, shadowOf(two).getResultCode());
            shadowOf(activity).receiveResult(opened.intent, 43 + i, shadowOf(two).getResultIntent());
            JSONObject decision = messageToPage(webView);
            assertEquals(decided[i], decision.getString("handlerName"));
            assertEquals("r" + i, decision.getString("data"));
        }

        // "showLog" is not "showLoginView": the second screen stays; showLoginView brings the main page back to its login
        two = Robolectric.buildActivity(MainWebViewTwoActivity.class, opened.intent).setup().get();
        twoView = webViewOf(two);
        shadowOf(twoView).getWebViewClient().onPageFinished(twoView, shadowOf(twoView).getLastLoadedUrl());
        // Actions are matched whole, so showLog gets the no-match reply.
        assertEquals("html5界面命令无匹配,忽略!", reply(pageCalls(twoView, "showLog", "{\"action\":\"showLog\",\"param\":\"login\"}")).getString("msg"));
        assertFalse(two.isFinishing());
        pageCalls(twoView, "showLoginView", "{\"action\":\"showLoginView\",\"param\":\"login\"}");
        // showLoginView's result, handed back, loads the main page's login route.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(two).getResultCode(), shadowOf(two).getResultIntent());
        assertEquals(bank + "/vue/#/login", shadowOf(webView).getLastLoadedUrl());

        // the login page hands over its user, whose survey page is then stored on the bank's server
        BankApiData.User officer = server.data.userByMobile("13800000002");
        // Given the key that the page passes to setLoginUserInfo below.
        officer.md5Key = "k9";
        // it becomes the push alias, and a push opened before the login is replayed; logging out clears the alias
        StephenApplication app = (StephenApplication) activity.getApplication();
        // A pending push of type 2 is held in the application; after the login it leads to the
        // survey route and is reset to null.
        app.setPushOpenType(2);
        pageCalls(webView, "setLoginUserInfo", new JSONObject().put("action", "setLoginUserInfo").put("param", "{\"id\":" + officer.id + ",\"md5Key\":\"k9\"}").toString());
        // 1500 ms of main-looper time covers the delayed alias and push handling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(String.valueOf(officer.id), JPushInterface.getAlias(app));
        assertEquals(bank + "/vue/#/survey", shadowOf(webView).getLastLoadedUrl());
        assertNull(app.getPushOpenType());
        pageCalls(webView, "goLoadOnceQuery", "{\"action\":\"goLoadOnceQuery\"}");
        // The query page address starts with the bank domain and a fixed research path and carries
        // the user id first.
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("ParamWebLoadUrl")
                .startsWith(bank + "/research/version/180523/modal/checkData/loadQuery.html?userId=" + officer.id + "&"));
        pageCalls(webView, "kJSLogoutHandler", "{\"action\":\"kJSLogoutHandler\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", JPushInterface.getAlias(app));
        // The save is uploaded to the stub, so the reply reaches the page only after the request
        // completes.
        pageCalls(webView, "callResearchHtmlSave", "{\"action\":\"callResearchHtmlSave\",\"jsonArgs\":{\"researchId\":3,\"pageType\":1,\"showHtml\":\"<p>调查</p>\"}}");
        // Polls up to 100 times at 50 ms, about 5 seconds, running the main looper each time until
        // a message reaches the page.
        for (int i = 0; i < 100 && messageToPage(webView) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ok", reply(messageToPage(webView)).getString("data"));
        // The uploaded bytes are the showHtml text in UTF-8.
        assertEquals("<p>调查</p>", new String(server.data.uploads.get(0).bytes, "UTF-8"));

        pageCalls(webView, "goToChangeBank", "{\"action\":\"goToChangeBank\",\"param\":\"另一银行\"}");
        Intent changeBank = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeBankActivity.class.getName(), changeBank.getComponent().getClassName());
        assertEquals("另一银行", changeBank.getStringExtra("ParamBase"));
        assertTrue(activity.isFinishing());
    }

    private static JSONObject answer(WebView webView, String action, String more) throws Exception {
        // more is appended after the action and must start with a comma or be empty; with more
        // empty and action getCurrentBankId the page sends {"action":"getCurrentBankId"}.
        return reply(pageCalls(webView, action, "{\"action\":\"" + action + "\"" + more + "}"));
    }

    @Test
    public void pageCommandsAnswerFromAppStateAndOpenTheScreensTheyName() throws Exception {
        MainWebViewActivity activity = startMainLoaded();
        WebView webView = webViewOf(activity);
        Application app = RuntimeEnvironment.getApplication();

        // With no stored bank id the answer is an error message; once localBankId is 7 the data is
        // "7".
        assertEquals("银行Id为空...", answer(webView, "getCurrentBankId", "").getString("msg"));
        SharedUtil.putLong(app, "localBankId", 7);
        assertEquals("7", answer(webView, "getCurrentBankId", "").getString("data"));
        assertEquals("1.0", answer(webView, "getCurrentVersion", "").getString("data"));
        assertEquals("1", answer(webView, "getCurrentVersionCode", "").getString("data"));
        // With isLoadServerUrl true the load type is R0; with it false it is L followed by the
        // stored staticHtmlVersion, so 3 gives L3.
        assertEquals("R0", answer(webView, "getCurrentAppLoadType", "").getString("data"));
        SplashActivity.isLoadServerUrl = false;
        SharedUtil.putInt(app, "staticHtmlVersion", 3);
        assertEquals("L3", answer(webView, "getCurrentAppLoadType", "").getString("data"));
        // Restored because the field is static and outlives this test.
        SplashActivity.isLoadServerUrl = true;

        // doBack on the main page asks for a second press; startDownloadApp fetches the page's release (not signed as this app)
        pageCalls(webView, "doBack", "{\"action\":\"doBack\"}");
        assertEquals("再快速按一次退出", ShadowToast.getTextOfLatestToast());
        pageCalls(webView, "startDownloadApp", "{\"action\":\"startDownloadApp\",\"jsonArgs\":{\"newCodeName\":\"1.0\",\"appUrl\":\"" + bank + server.data.appVersion.path + "\"}}");
        // Polls up to 500 times at 20 ms, about 10 seconds, until the download ends in a
        // new-version toast.
        for (int i = 0; i < 500 && !ShadowToast.getTextOfLatestToast().startsWith("新版本"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("新版本更新失败!\n异常信息:安装包校验失败", ShadowToast.getTextOfLatestToast());

        // the second screen opens on the address each command builds
        String survey = ",\"param\":\"{\\\"resQuesPath\\\":\\\"research/a.html\\\",\\\"userId\\\":\\\"1\\\"}\"";
        // The survey param is escaped twice, as a JSON string inside the command JSON inside a
        // Java string; fields it does not give appear in the address as null, and loginRoleId as
        // 0.
        String query = "?userId=1&bankId=null&taskId=null&proId=null&researchApplyId=null&isFinish=null&userPhone=null&customerId=null&loginRoleId=0";
        // Each row holds the action, the extra command JSON and the expected address; routes
        // starting with / are passed without the domain.
        String[][] opens = {
                {"goViewSurvey", ",\"param\":\"/research/x.html\"", bank + "/research/x.html"},
                {"goPreLoanApply", survey, bank + "/research/a.html" + query},
                {"kJSNativeGoInquireHandler", survey, bank + "/research/a.html" + query},
                {"goUserHologram", ",\"param\":\"U1\"", bank + "/cust/#/index?userInfoParams=U1"},
                {"goApplyInfoView", ",\"jsonArgs\":{\"fillRole\":1,\"taskId\":4,\"loanApplyId\":9}", "/loanonlyview?fillRole=1&taskId=4&loanApplyId=9"},
                {"transferJsCommand", ",\"jsonArgs\":{\"transferCommand\":\"commandGoChangePwd\"}", "/change-password"},
                {"transferJsCommand", ",\"jsonArgs\":{\"transferCommand\":\"commandGoAbout\"}", "/about"}};
        Intent opened = null;
        // opened keeps the last intent, the /about route, for the second screen below.
        for (String[] open : opens) {
            pageCalls(webView, open[0], "{\"action\":\"" + open[0] + "\"" + open[1] + "}");
            opened = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(open[2], opened.getStringExtra("ParamWebLoadUrl"));
        }
        // a Vue route opens on the Vue pages; the second screen refuses what only the main page does
        MainWebViewTwoActivity two = Robolectric.buildActivity(MainWebViewTwoActivity.class, opened).setup().get();
        WebView twoView = webViewOf(two);
        // The relative route is opened on the bank's Vue pages.
        assertEquals(bank + "/vue/#/about", shadowOf(twoView).getLastLoadedUrl());
        shadowOf(twoView).getWebViewClient().onPageFinished(twoView, shadowOf(twoView).getLastLoadedUrl());
        // The second screen refuses a command meant only for the main page, naming the command.
        assertEquals("html5界面类型不匹配(commandGoAbout),忽略!", answer(twoView, "transferJsCommand", ",\"jsonArgs\":{\"transferCommand\":\"commandGoAbout\"}").getString("msg"));

        // on the main page the hologram replaces the page, exit goes to the login and clears the push alias, others are refused
        pageCalls(webView, "transferJsCommand", "{\"action\":\"transferJsCommand\",\"jsonArgs\":{\"transferCommand\":\"commandGoHologram\",\"transferParam\":\"P1\"}}");
        // The hologram command replaces the main page with the mine route carrying transferParam.
        assertEquals(bank + "/cust/#/mine?userInfoParams=P1", shadowOf(webView).getLastLoadedUrl());
        // An alias is set first so that clearing it on exit can be observed.
        JPushInterface.setAlias(app, "107", null);
        pageCalls(webView, "transferJsCommand", "{\"action\":\"transferJsCommand\",\"jsonArgs\":{\"transferCommand\":\"commandGoExitUser\"}}");
        assertEquals(bank + "/vue/#/login", shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", JPushInterface.getAlias(app));
        // An unknown transferCommand is refused with its name in the message.
        assertEquals("html5执行命令不匹配(x),忽略!", answer(webView, "transferJsCommand", ",\"jsonArgs\":{\"transferCommand\":\"x\"}").getString("msg"));
    }
}
