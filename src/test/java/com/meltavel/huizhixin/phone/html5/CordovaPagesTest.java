/*
 * Exercises the Cordova-backed screens by playing the page side. exec looks up the bridge
 * interface registered on a SystemWebView and calls it as cordova.js would, using the callback id
 * action + "1". It then drains the main looper and returns the last evaluated script, but only
 * when that script is the callbackFromNative for this id. findPage and clickText walk the view
 * tree depth-first to find a loaded web view or tap labelled text. saveLoginUser stores a login
 * user before each test, and its id 7, role 1003 and key "k9" reappear in the expected URLs and
 * signatures.
 */
package com.meltavel.huizhixin.phone.html5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevo.library.utils.Utils;
import com.google.gson.Gson;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.activity.MainHtml5WebViewActivity;
import com.meltavel.huizhixin.phone.activity.MarkTopicViewActivity;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Cordova pages: the page side is played by calling the web view's "_cordovaNative" interface
 * as cordova.js does, and the answer is the cordova.callbackFromNative call that reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaPagesTest {

    @Before
    public void saveLoginUser() {
        // The user id 7, roleId 1003 and md5Key "k9" set here are the values the tests later
        // expect in loaded URLs and signed parameters.
        BeanResponseLoginBase.Biz user = new Gson().fromJson("{\"body\":{\"id\":7,\"roleId\":1003,\"md5Key\":\"k9\"}}", BeanResponseLoginBase.class).getBiz();
        StephenUserInfoTool.getInstance().saveLoginUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    /** The web view that has loaded the bundled page's route. */
    static SystemWebView findPage(View view, String route) {
        // The match is a prefix test on the bundled index page plus the route. Route "" therefore
        // matches any web view that loaded index.html, and a route with a query must list its
        // parameters in the same order. A web view that has loaded nothing has a null URL and is
        // skipped.
        if (view instanceof SystemWebView && shadowOf((SystemWebView) view).getLastLoadedUrl() != null
                && shadowOf((SystemWebView) view).getLastLoadedUrl().startsWith("file:///android_asset/www/index.html#" + route)) {
            return (SystemWebView) view;
        }
        // The search is pre-order and depth-first, and the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SystemWebView found = findPage(((ViewGroup) view).getChildAt(i), route);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the text, taken by the nearest view that listens for clicks. */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // The climb stops at the first view with a click listener, or at the root, whose
            // parent is not a View. If no view listens, the click on the root does nothing, yet
            // true is still returned.
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            // Idling the main looper runs work the click posted, such as fragment transactions,
            // before the caller inspects the tree.
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page's cordova.exec(ok, fail, service, action, args): returns what reached the page. */
    static String exec(SystemWebView webView, String service, String action, String argsJson) {
        ((SystemWebViewEngine.JsBridge) shadowOf(webView).getJavascriptInterface(SystemWebViewEngine.JsInterfaceName)).exec(service, action, action + "1", argsJson);
        // The plugin may post its answer to the main thread, so the looper is drained before
        // reading the last script.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // A last script for another callback id gives null, so null means this call received no
        // reply.
        return js != null && js.startsWith("cordova.callbackFromNative(\"" + action + "1\",") ? js : null;
    }

    private static MainHtml5WebViewActivity startHtml5(String route) {
        // The route, including any query, is handed over in the ParamWebLoadUrl extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHtml5WebViewActivity.class).putExtra(MainHtml5WebViewActivity.ParamWebLoadUrl, route);
        return Robolectric.buildActivity(MainHtml5WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void html5PageOpensRouteAsksBeforeBackAndReturnsResults() {
        MainHtml5WebViewActivity activity = startHtml5("/industries");
        SystemWebView webView = findPage(activity.getWindow().getDecorView(), "");
        // The activity appends loginUserId and loginMd5Key from the saved user to the route.
        assertEquals("file:///android_asset/www/index.html#/industries?loginUserId=7&loginMd5Key=k9", shadowOf(webView).getLastLoadedUrl());

        // The back key opens a confirmation dialog instead of finishing. Only the dialog's right
        // button closes the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.britevo.library.R.id.alertRightBtn).performClick();
        assertTrue(activity.isFinishing());

        activity = startHtml5("/industries");
        // html5ActivityResult sends nothing back to the page. For "/industries" it sets result
        // code 31, puts selectTradeId in as the long "SelectTradeId", and finishes.
        assertNull(exec(findPage(activity.getWindow().getDecorView(), ""), "VickyPlugin", "html5ActivityResult", "[\"/industries\",{\"selectTradeId\":3,\"selectTradeName\":\"农业\"}]"));
        assertEquals(31, shadowOf(activity).getResultCode());
        assertEquals(3L, shadowOf(activity).getResultIntent().getLongExtra("SelectTradeId", -1));
        assertTrue(activity.isFinishing());

        activity = startHtml5("/pkgcredits");
        // For "/pkgcredits" the result code is 32. researchApplyId is renamed QuestionnaireId, and
        // the other fields keep their names with an upper-case first letter.
        exec(findPage(activity.getWindow().getDecorView(), ""), "VickyPlugin", "html5ActivityResult",
                "[\"/pkgcredits\",{\"taskId\":4,\"researchApplyId\":5,\"selectLoanId\":6,\"selectLoanName\":\"快贷\",\"selectLoanVersion\":2}]");
        assertEquals(32, shadowOf(activity).getResultCode());
        Intent loan = shadowOf(activity).getResultIntent();
        assertEquals(4L, loan.getLongExtra("TaskId", -1));
        assertEquals(5L, loan.getLongExtra("QuestionnaireId", -1));
        assertEquals("快贷", loan.getStringExtra("SelectLoanName"));
        assertEquals(2, loan.getIntExtra("SelectLoanVersion", 0));

        // The result route has no query even though the loaded route did. Null data still yields
        // code 40 and finishes the activity.
        activity = startHtml5("/customerinfo?queryCustomerId=1");
        exec(findPage(activity.getWindow().getDecorView(), ""), "VickyPlugin", "html5ActivityResult", "[\"/customerinfo\",null]");
        assertEquals(40, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topicPageFillsEightyPercentAndClosesOnOutsideTap() {
        Activity activity = Robolectric.buildActivity(MarkTopicViewActivity.class).setup().get();
        SystemWebView webView = findPage(activity.getWindow().getDecorView(), "");
        // The topic page loads its route without the login parameters.
        assertEquals("file:///android_asset/www/index.html#/topic", shadowOf(webView).getLastLoadedUrl());
        // the default plugin StephenPlugin is there and answers an action it lacks
        assertEquals("cordova.callbackFromNative(\"save1\",false,\"Invalid action: save\");", exec(webView, "StephenPlugin", "save", "[]"));
        // A link inside the bundled page is not overridden, so it loads in place.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/www/index.html#/topic/2"));

        // The root is a LinearLayout. Child 0 holds the page with weight 0.8, and child 1 fills
        // the rest and closes the activity when tapped.
        LinearLayout mainLy = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0.8f, ((LinearLayout.LayoutParams) mainLy.getChildAt(0).getLayoutParams()).weight, 0f);
        assertFalse(activity.isFinishing());
        mainLy.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vickyPluginAnswersThePage() {
        MainHtml5WebViewActivity activity = startHtml5("/calculator");
        SystemWebView webView = findPage(activity.getWindow().getDecorView(), "");

        // The reply is [user id, signature, 20]. The signature is the MD5 of the parameter string
        // followed by md5Key, so "a=1" gives the MD5 of "a=1k9".
        assertEquals("cordova.callbackFromNative(\"getHttpRequestParams1\",true,[7,\"" + Utils.getMD5Str("a=1k9") + "\",20]);",
                exec(webView, "VickyPlugin", "getHttpRequestParams", "[true,\"a=1\"]"));
        // When the first argument is false, "NotNeedSign" replaces the signature.
        assertEquals("cordova.callbackFromNative(\"getHttpRequestParams1\",true,[7,\"NotNeedSign\",20]);",
                exec(webView, "VickyPlugin", "getHttpRequestParams", "[false,\"a=1\"]"));

        // A valid signature is the MD5 of the body's JSON text followed by the key, here
        // "{\"n\":1}k9". A valid input is echoed back whole as the success value.
        String signed = "{\"body\":{\"n\":1},\"signature\":\"" + Utils.getMD5Str("{\"n\":1}k9") + "\"}";
        assertEquals("cordova.callbackFromNative(\"checkReturnDataSignature1\",true," + org.json.JSONObject.quote(signed) + ");",
                exec(webView, "VickyPlugin", "checkReturnDataSignature", new org.json.JSONArray().put(signed).toString()));
        // A signature that does not match gives the OperationResultJsonConvertSignError string as
        // the failure message.
        String badSign = "{\"body\":{\"n\":1},\"signature\":\"00\"}";
        assertEquals("cordova.callbackFromNative(\"checkReturnDataSignature1\",false,\"" + activity.getString(R.string.OperationResultJsonConvertSignError) + "\");",
                exec(webView, "VickyPlugin", "checkReturnDataSignature", new org.json.JSONArray().put(badSign).toString()));

        // A module route plus a parameter string opens a new MainHtml5WebViewActivity at
        // route?params, for example "/calculator?amount=1".
        assertEquals("cordova.callbackFromNative(\"html5OpenActivity1\",true,\"\");", exec(webView, "VickyPlugin", "html5OpenActivity", "[\"/calculator\",\"amount=1\"]"));
        Intent calculator = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainHtml5WebViewActivity.class.getName(), calculator.getComponent().getClassName());
        assertEquals("/calculator?amount=1", calculator.getStringExtra(MainHtml5WebViewActivity.ParamWebLoadUrl));
        // a module that is only part of a route's name opens nothing
        assertEquals("cordova.callbackFromNative(\"html5OpenActivity1\",false,\"html5界面操作处理失败,操作类型不匹配!\");",
                exec(webView, "VickyPlugin", "html5OpenActivity", "[\"/calc\",\"amount=1\"]"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // shareToEmail starts a chooser whose wrapped intent carries the share content as
        // EXTRA_TEXT.
        assertEquals("cordova.callbackFromNative(\"html5OpenActivity1\",true,\"\");",
                exec(webView, "VickyPlugin", "html5OpenActivity", "[\"shareFromH5\",{\"shareCommand\":\"shareToEmail\",\"shareContent\":\"http://r/1\"}]"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://r/1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // shareToWXFriend sends a webpage request to the WXSceneTimeline scene with the content as
        // its URL.
        assertEquals("cordova.callbackFromNative(\"html5OpenActivity1\",true,\"\");",
                exec(webView, "VickyPlugin", "html5OpenActivity", "[\"shareFromH5\",{\"shareCommand\":\"shareToWXFriend\",\"shareContent\":\"http://r/2\"}]"));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://r/2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // callFromH5 and a tel: link in the page both start an intent whose data is the tel: URI.
        // The link load is overridden, so the page does not navigate.
        exec(webView, "VickyPlugin", "html5OpenActivity", "[\"callFromH5\",\"95588\"]");
        assertEquals("tel:95588", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:95566"));
        assertEquals("tel:95566", shadowOf(activity).getNextStartedActivity().getDataString());
        // the page's own files and the bank's server load, an address elsewhere is refused
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A null response lets the request load normally. A non-null response replaces the request
        // to the outside host.
        assertNull(client.shouldInterceptRequest(webView, "file:///android_asset/www/cordova.js"));
        assertNull(client.shouldInterceptRequest(webView, DefaultConfig.getWebRequestDomain() + "/MoblieApiWeb/report.do"));
        assertNotNull(client.shouldInterceptRequest(webView, "https://other.example/page.html"));
        // The "/oldreport" route drops its parameter string and gets userRoleId from the saved
        // user instead.
        exec(webView, "VickyPlugin", "html5OpenActivity", "[\"/oldreport\",\"x\"]");
        assertEquals("/oldreport?userRoleId=1003", shadowOf(activity).getNextStartedActivity().getStringExtra(MainHtml5WebViewActivity.ParamWebLoadUrl));

        // toast and loadingShow act natively and send no callback to the page.
        assertNull(exec(webView, "VickyPlugin", "toast", "[\"已保存\"]"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertNull(exec(webView, "VickyPlugin", "loadingShow", "[true]"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertEquals("cordova.callbackFromNative(\"fly1\",false,\"Invalid action: fly\");", exec(webView, "VickyPlugin", "fly", "[]"));
        // getHttpRequestParams needs two arguments. With one, it fails with a message instead of
        // throwing.
        assertEquals("cordova.callbackFromNative(\"getHttpRequestParams1\",false,\"获取请求相关参数取消,参数数目不够!\");",
                exec(webView, "VickyPlugin", "getHttpRequestParams", "[true]"));

        // The parameter string becomes the value of loanApplyPartInfo unchanged. Opening this
        // route also finishes the current activity.
        exec(webView, "VickyPlugin", "html5OpenActivity", "[\"/uploadimage\",\"{\\\"id\\\":1}\"]");
        assertEquals("/uploadimage?loanApplyPartInfo={\"id\":1}", shadowOf(activity).getNextStartedActivity().getStringExtra(MainHtml5WebViewActivity.ParamWebLoadUrl));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentPagesLoadWithParametersAndCreditPickLeadsToMark() {
        // The controller is kept so the test can drive pause, stop and destroy at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // Tapping the tab label loads its fragment's page, with loginUserId and userRoleId
        // appended.
        clickText(root, "工作简报");
        assertNotNull(findPage(root, "/workreport?loginUserId=7&userRoleId=1003"));

        clickText(root, "产品包");
        // Inside the main activity the credits page also gets headBarShow=false.
        SystemWebView credits = findPage(root, "/pkgcredits?loginUserId=7&loginMd5Key=k9&headBarShow=false");
        assertNotNull(credits);
        // In the fragment, the pick is shown in selectLoanT instead of being returned as an
        // activity result.
        exec(credits, "VickyPlugin", "html5ActivityResult", "[\"/pkgcredits\",{\"selectLoanId\":6,\"selectLoanName\":\"快贷\",\"selectLoanVersion\":2}]");
        assertEquals("快贷", ((TextView) activity.findViewById(R.id.selectLoanT)).getText().toString());
        assertTrue(activity.findViewById(R.id.selectLoanT).isShown());

        // The label is tapped again, and the other entry must then be present in the tree to be
        // tapped.
        clickText(root, "产品包");
        clickText(root, "其他金融产品");
        assertNotNull(findPage(root, "/pkgothers"));

        // the fragments' web views follow the activity's lifecycle
        controller.pause();
        // Pausing and destroying the activity reach the fragment's web view.
        assertTrue(shadowOf(credits).wasOnPauseCalled());
        controller.stop().destroy();
        assertTrue(shadowOf(credits).wasDestroyCalled());
    }
}
