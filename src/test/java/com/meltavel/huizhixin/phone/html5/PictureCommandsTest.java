/*
 * Drives the bridge handler that MainWebViewActivity registers with JSON page commands. It checks
 * two things: what the bank server records as uploads, and what the command's callback receives.
 * Setup mounts storage, registers the media provider, starts the server, points the app's config
 * at it, builds the activity and sends a setLoginUserInfo command with the officer's ids and key.
 * Replies come back in one of two ways: during page() itself, or later from background work, which
 * awaitReply polls for while draining the main looper. Each test simulates the steps in the order
 * the app meets them: command, chooser dialog, started activity, activity result.
 */
package com.meltavel.huizhixin.phone.html5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.library.activity.MediaStoreImages;
import com.meltavel.huizhixin.library.activity.PicSelectorActivity;
import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;
import com.meltavel.huizhixin.phone.activity.MainWebViewActivity;
import com.meltavel.huizhixin.phone.activity.SplashActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bankstub.BankApiData;
import bankstub.BankApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's picture commands, sent to the handler MainWebViewActivity registers as the bridge
 * calls it: the picture comes from the camera, the album or the OCR camera as their results come
 * back to the screen, and goes to the stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureCommandsTest {
    /**
     * The ids here are read back on the server. investigationId arrives as 11, and rowNum, sent as
     * the string "4", is read there as the int 4.
     */
    private static final String QUESTION_PHOTO = "{\"action\":\"kJSTakePhotosHandler\",\"jsonArgs\":{\"investigationId\":11,\"questionId\":12,\"taskId\":13,\"rowNum\":\"4\"}}";
    /**
     * The visit test expects the reply's visitId to read as the long 31, although it is sent here
     * as a string.
     */
    private static final String VISIT_PHOTO = "{\"action\":\"qxtTakePictureUpload\",\"jsonArgs\":{\"visitId\":\"31\"}}";
    private BankApiServer bank;
    private BankApiData.User officer;
    private MainWebViewActivity activity;
    /**
     * Holds the raw JSON of the latest callback. page() clears it first, so null after a command
     * means the handler has not answered yet, for example while it waits on a dialog or an
     * activity result.
     */
    private String lastReply;

    @Before
    public void startMainScreenLoggedIn() throws Exception {
        // Camera output, album picks and the compressed copy read by compressed() all live under
        // external storage, so the storage must read as mounted before the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Content resolver calls against MediaStore.AUTHORITY reach MediaStoreImages inside
        // Robolectric instead of finding no provider.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        bank = BankApiServer.start();
        officer = bank.data.userByMobile("13800000002");
        // The server-side key matches the "k9" sent in the login below. The visit test later sets
        // it to null to end the session.
        officer.md5Key = "k9";
        DefaultConfig.WebIpAndPort = bank.url();
        // Both the config field and the stored domain are set before the activity is built, so
        // anything it reads during setup already sees the test server.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "localBankDomain", bank.url());
        SplashActivity.isLoadServerUrl = true;
        activity = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        // Advances the main looper's clock by 1.6 s so that delayed start-up work posted by the
        // activity runs before the first command.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The login's param is a JSON string nested inside the command, not a nested object.
        page(new JSONObject().put("action", "setLoginUserInfo").put("param", new JSONObject().put("id", officer.id)
                .put("bankId", officer.bankId).put("dotId", officer.dotId).put("roleId", officer.roleId).put("md5Key", "k9").toString()).toString());
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    /**
     * Calls the registered handler just as the JavaScript bridge would, then drains the main
     * looper once. Returns the parsed reply if one came by then, otherwise null. Commands that
     * open a dialog or start an activity return null and answer later.
     */
    private JSONObject page(String data) throws Exception {
        lastReply = null;
        activity.getStephenCrossWalkTool().getBridgeHandler().handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String reply) {
                lastReply = reply;
            }
        });
        // Without this idle, main-thread work posted by the handler would not run, and even
        // answers given right away on the main thread would be missed.
        shadowOf(Looper.getMainLooper()).idle();
        return lastReply == null ? null : new JSONObject(lastReply);
    }

    /** Compression, upload and answer run on other threads and come back to the main looper. */
    private JSONObject awaitReply() throws Exception {
        // Up to 200 rounds of 25 ms gives the worker threads about 5 s. Each round idles the main
        // looper so that callbacks posted back from those threads run. If nothing arrives, parsing
        // the null reply fails the test.
        for (int i = 0; i < 200 && lastReply == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(lastReply);
    }

    private static void clickDialogButton(String text) {
        // Takes the most recently shown dialog and requires it to be showing. Then it clicks the
        // button whose text matches exactly and idles so the click's effects run. If no button
        // matches, findButton returns null and performClick throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findButton(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text equals the given
     * text, or null.
     */
    private static View findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The system camera was asked for a picture: it writes one where it was told and returns. */
    private void cameraTakesPicture(ShadowActivity.IntentForResult camera) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent must carry EXTRA_OUTPUT with a file Uri. A generated PNG is written
        // at that path, and the result comes back with null data, so the activity has to read the
        // picture from the file it chose.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), BankApiData.png(0x336699));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private static File picture(String path) throws Exception {
        // Writes a generated PNG at this path under external storage, creating parent folders
        // first, to serve as the picked album file.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), BankApiData.png(0x884422));
        return file;
    }

    private static byte[] compressed() throws Exception {
        // The app's compressed picture is read back from this fixed file. Tests compare it byte
        // for byte with what the server received, which shows the compressed copy was uploaded
        // rather than the original.
        return Files.readAllBytes(new File(Utils.getSD_CardRootPath() + "/HuiZhiXin/tempCameraPicTiny.jpg").toPath());
    }

    @Test
    public void questionPhotoFromCameraIsCompressedAndUploadedAsMultipart() throws Exception {
        // Null, because this command waits on the chooser dialog before it replies.
        assertNull(page(QUESTION_PHOTO));
        clickDialogButton("拍摄照片");
        cameraTakesPicture(shadowOf(activity).getNextStartedActivityForResult());

        JSONObject answer = awaitReply();
        assertTrue(answer.getBoolean("isSuccess"));
        BankApiData.Upload upload = bank.data.uploads("recordPicFileStream").get(0);
        assertEquals(upload.id, answer.getJSONObject("data").getLong("id"));
        assertEquals(bank.url() + upload.path, answer.getJSONObject("data").getString("url"));
        // oldPic 2 and the fileName are added by the app, since QUESTION_PHOTO carries neither.
        assertEquals(2, upload.params.get("oldPic").getAsInt());
        assertEquals("tempCameraPic.jpg", upload.params.get("fileName").getAsString());
        assertEquals(11, upload.params.get("investigationId").getAsLong());
        assertEquals(4, upload.params.get("rowNum").getAsInt());
        assertArrayEquals(compressed(), upload.bytes);
    }

    @Test
    public void loanDatumPhotoFromAlbumGoesAsBase64AndThePageGetsItsUrls() throws Exception {
        // Here the album pick hands back the chosen file's path in the "resultSelect" extra of the
        // result intent.
        page("{\"action\":\"callTakePhotoHandler\",\"jsonArgs\":{\"applyId\":21,\"datumId\":22,\"datumName\":\"身份证\",\"must\":1}}");
        clickDialogButton("选择图片");
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PicSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        File picked = picture("DCIM/Camera/IMG_7.jpg");
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("resultSelect", picked.getPath()));

        JSONObject data = awaitReply().getJSONObject("data");
        BankApiData.Upload upload = bank.data.uploads("uploadeDatumList").get(0);
        assertEquals(bank.url() + upload.path, data.getString("url"));
        // The reply echoes datumId 22 as the string title_id, and its url_100 also points at the
        // server.
        assertEquals("22", data.getString("title_id"));
        assertTrue(data.getString("url_100").startsWith(bank.url()));
        // The upload keeps the picked file's name, IMG_7.jpg, while its bytes are the compressed
        // copy.
        assertEquals("IMG_7.jpg", upload.fileName);
        assertEquals("身份证", upload.params.get("datumName").getAsString());
        assertArrayEquals(compressed(), upload.bytes);
    }

    @Test
    public void visitPhotoGoesWithTheUserSignAndAnOverSessionCallsThePageLoginTimeout() throws Exception {
        page(VISIT_PHOTO);
        // The visit command opens no dialog: it starts the camera directly, so the next started
        // activity is the capture intent.
        cameraTakesPicture(shadowOf(activity).getNextStartedActivityForResult());
        JSONObject data = awaitReply().getJSONObject("data");
        BankApiData.Upload upload = bank.data.uploads("photoUpload").get(0);
        assertEquals(31, data.getLong("visitId"));
        assertEquals(upload.id, data.getLong("photoId"));
        assertEquals("qxtPhoto.jpg", upload.fileName);
        assertArrayEquals(compressed(), upload.bytes);

        // the page has loaded; the bank ends the session, and the next upload asks the page to log in again
        WebView webView = (WebView) activity.getStephenCrossWalkTool().getBridgeWebView().getChildAt(0);
        // Reports the last loaded URL as finished through the web view's client, as a real page
        // load would.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        officer.md5Key = null;
        page(VISIT_PHOTO);
        cameraTakesPicture(shadowOf(activity).getNextStartedActivityForResult());
        // Polls for up to about 5 s until the last script evaluated in the web view names
        // loginTimeOutOperation.
        for (int i = 0; i < 200 && !shadowOf(webView).getLastEvaluatedJavascript().contains("loginTimeOutOperation"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String call = "WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js.startsWith(call));
        // The script is the bridge call with the message as its quoted argument. Cutting off the
        // prefix and the last three characters (quote, parenthesis and semicolon) leaves the
        // message JSON.
        assertEquals("loginTimeOutOperation", new JSONObject(js.substring(call.length(), js.length() - 3)).getString("handlerName"));
        // The expired session is reported to the page through that handler call, not through the
        // command's callback, so lastReply stays null.
        assertNull(lastReply);
    }

    @Test
    public void idCardFromTheOcrCameraIsRecognisedByTheBank() throws Exception {
        BankApiData.IdCard card = new BankApiData.IdCard();
        card.trueName = "陈农户";
        card.number = "11010119900307651X";
        card.sex = "男";
        // Adds the card the server returns when it recognises an uploaded OCR picture.
        bank.data.idCards.add(card);

        page("{\"action\":\"doTakePictureOcr\"}");
        ShadowActivity.IntentForResult ocr = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("IDCardFront", ocr.intent.getStringExtra("contentType"));
        // The OCR camera activity is really built from the intent and its button1 clicked. Its
        // recorded result code and intent are then delivered to the main screen.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, ocr.intent).setup().get();
        camera.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(ocr.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        JSONObject data = awaitReply().getJSONObject("data");
        assertEquals("陈农户", data.getString("trueName"));
        assertEquals("11010119900307651X", data.getString("number"));
        assertArrayEquals(compressed(), bank.data.uploads("ocr").get(0).bytes);
    }

    @Test
    public void cancelledPicksAndAFailedUploadReplyWithTheirError() throws Exception {
        page(QUESTION_PHOTO);
        // Cancelling in the dialog answers at once during the click, so lastReply is already set
        // without awaiting.
        clickDialogButton("取消");
        assertEquals("您取消了拍照", new JSONObject(lastReply).getString("msg"));

        page(QUESTION_PHOTO);
        clickDialogButton("选择图片");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled album result and a cancelled camera result, below, answer with different
        // messages.
        assertEquals("获取图片失败,请重试!", new JSONObject(lastReply).getString("msg"));

        page(VISIT_PHOTO);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("拍照失败,请重试!", new JSONObject(lastReply).getString("msg"));

        // With the server stopped, the upload fails at the network level. The reply's msg then
        // starts with the network-error prefix, followed by the error's detail.
        bank.stop();
        page(QUESTION_PHOTO);
        clickDialogButton("拍摄照片");
        cameraTakesPicture(shadowOf(activity).getNextStartedActivityForResult());
        JSONObject failed = awaitReply();
        assertFalse(failed.getBoolean("isSuccess"));
        assertTrue(failed.getString("msg").startsWith("网络请求异常:"));
    }

    @Test
    public void fileInputGetsTheAlbumPickOnceAndLaterResultsLeaveItAlone() throws Exception {
        // The WebView is the first child of the bridge web view.
        WebView webView = (WebView) activity.getStephenCrossWalkTool().getBridgeWebView().getChildAt(0);
        final List<Uri[]> answers = new ArrayList<>();
        // Calls the app's WebChromeClient the way a page's file input would, accepting images
        // only, in open mode, with capture off.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        clickDialogButton("选择图片");
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The file input's album pick is started with request code 999.
        assertEquals(999, album.requestCode);
        File picked = picture("Download/scan.png");
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("resultSelect", picked.getPath()));
        assertEquals(1, answers.size());
        // The callback receives exactly one array, whose first element is the file Uri of the
        // picked path.
        assertEquals(Uri.fromFile(picked), answers.get(0)[0]);

        // a later result for the page's camera command does not answer the file input again
        page(VISIT_PHOTO);
        // A cancelled camera result for the visit command must not reach the file-input callback a
        // second time.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
    }
}
