package com.meltavel.huizhixin.phone.html5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.meltavel.huizhixin.library.activity.PicSelectorActivity;
import com.meltavel.huizhixin.library.html5.JsCommandResultCallBack;
import com.meltavel.huizhixin.library.jsbridge.BridgeWebChromeClient;
import com.meltavel.huizhixin.library.jsbridge.BridgeWebView;
import com.meltavel.huizhixin.library.jsbridge.OnWebViewListener;
import com.meltavel.huizhixin.phone.activity.MainHtml5WebViewActivity;
import com.meltavel.huizhixin.phone.activity.TestMainActivity;
import com.meltavel.huizhixin.phone.tool.StephenJsBridgeTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.xwalk.core.XWalkView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plain-WebView bridge (StephenJsBridgeTool) with the early page-command handler DisposeJsBridgeCommand. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeCommandTest {
    private TestMainActivity activity;
    private StephenJsBridgeTool tool;
    private BridgeWebView web;
    /**
     * Collects every URL the listener's onPageFinished receives.
     */
    private final List<String> finished = new ArrayList<>();

    @Before
    public void page() {
        activity = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        tool = new StephenJsBridgeTool(activity);
        tool.initJsBridgeWebView(new OnWebViewListener() {
            @Override public void onPageStarted(XWalkView view, String url) {}
            @Override public void onPageFinished(XWalkView view, String url) { finished.add(url); }
            @Override public void onReceivedError(XWalkView view, int errorCode, String description, String failingUrl) {}
            @Override public boolean onOverrideUrlLoading(XWalkView view, String url) { return false; }
            @Override public void onReceivedTitle(XWalkView view, String title) {}
        });
        tool.addHtmlCallNativeCommandAry(new DisposeJsBridgeCommand(activity), DisposeJsBridgeCommand.ExecActionHtml5OpenActivity);
        web = tool.getBridgeWebView();
        // Finishing the page load goes through the bridge's client to the listener. The first test
        // checks that this URL arrived exactly once.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/page.html");
    }

    /** The page sends {action, jsonMsg} to a handler name; the reply the bridge hands back to the page. */
    private JSONObject send(String jsonMsg) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The queue-message URL is consumed, and the native side answers by asking the page for
        // its queue.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastEvaluatedJavascript());
        String data = new JSONObject().put("action", DisposeJsBridgeCommand.ExecActionHtml5OpenActivity).put("jsonMsg", jsonMsg).toString();
        // The queue is a JSON array of messages. Here there is one, whose data string holds the
        // action and jsonMsg, plus a callbackId for the reply.
        String queue = new JSONArray().put(new JSONObject().put("handlerName", DisposeJsBridgeCommand.ExecActionHtml5OpenActivity)
                .put("data", data).put("callbackId", "cb_1_1")).toString();
        // The queue travels URL-encoded after the return/_fetchQueue/ path.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js.startsWith(prefix));
        // The script is cut after the prefix and before the trailing "');" (three characters), and
        // the escaped quotes and backslashes are undone. responseData is itself a JSON string, so
        // it is parsed a second time.
        JSONObject reply = new JSONObject(js.substring(prefix.length(), js.length() - 3).replace("\\'", "'").replace("\\\\", "\\"));
        assertEquals("cb_1_1", reply.getString("responseId"));
        return new JSONObject(reply.getString("responseData"));
    }

    @Test
    public void pageCommandOpensTheCalculatorOrRepliesWithTheError() throws Exception {
        assertEquals("[http://127.0.0.1/page.html]", finished.toString());
        // The route and parameter string are joined with "?", giving "/calculator?amount=1000".
        assertTrue(send("[\"/calculator\",\"amount=1000\"]").getBoolean("isSuccess"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainHtml5WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/calculator?amount=1000", opened.getStringExtra("ParamWebLoadUrl"));

        JSONObject refused = send("[\"/nothing\",\"x\"]");
        assertFalse(refused.getBoolean("isSuccess"));
        assertEquals("html5界面操作处理失败,操作类型不匹配!", refused.getString("resultMsg"));
    }

    @Test
    public void fileChooserHandsTheAlbumPictureToThePage() {
        final List<Uri> chosen = new ArrayList<>();
        BridgeWebChromeClient chrome = (BridgeWebChromeClient) shadowOf(web).getWebChromeClient();
        // The chooser params are null. The picked file comes back only through
        // callOnActivityResult.
        chrome.onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override public void onReceiveValue(Uri[] value) { chosen.add(value[0]); }
        }, null);
        // The chooser shows a dialog, and its picture-selection button starts PicSelectorActivity.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择图片").performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicSelectorActivity.class.getName(), album.getComponent().getClassName());
        tool.callOnActivityResult(BridgeWebChromeClient.req_ActivityPhoto, Activity.RESULT_OK,
                new Intent().putExtra("resultSelect", "/sdcard/DCIM/a.jpg"));
        assertEquals(Uri.parse("file:///sdcard/DCIM/a.jpg"), chosen.get(0));
    }

    @Test
    public void aStrayPercentSignDoesNotCrashAndRepliesStayJson() throws Exception {
        // A URL ending in a bare '%' is not overridden and does not throw.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/rate.html?r=5%"));
        List<String> replies = new ArrayList<>();
        // Replies are built as JSON, so backslashes, quotes and newlines survive parsing: success
        // text goes under "data" and error text under "msg".
        JsCommandResultCallBack back = new JsCommandResultCallBack(replies::add);
        back.success("D:\\scan \"1\"\nok");
        back.error("no \"scan\" in D:\\");
        assertEquals("D:\\scan \"1\"\nok", new JSONObject(replies.get(0)).getString("data"));
        assertEquals("no \"scan\" in D:\\", new JSONObject(replies.get(1)).getString("msg"));
    }

    /**
     * Returns the first Button with exactly this text in pre-order, or null.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
