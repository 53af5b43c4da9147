/*
 * Drives a survey page's device commands end to end under Robolectric. Each test opens
 * MainWebViewTwoActivity on a page served by BankApiServer and sends commands as JSON through the
 * pageCalls, messageToPage and reply helpers borrowed from MainWebViewActivityTest. It then checks
 * the reply the page receives and what the server stored. Setup saves a logged-in officer on the
 * phone and points DefaultConfig.WebDomainName at the server; teardown puts back the value
 * captured when the test object was built. Some commands answer at once through command's return
 * value, others later, which awaitReply waits for by polling while idling the main looper.
 */
package com.meltavel.huizhixin.phone.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.tool.StephenAMapLocation;
import com.meltavel.huizhixin.phone.tool.StephenAudioPlayer;
import com.meltavel.huizhixin.phone.tool.StephenContactsTool;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import bankstub.BankApiData;
import bankstub.BankApiServer;

import static com.meltavel.huizhixin.phone.activity.MainWebViewActivityTest.messageToPage;
import static com.meltavel.huizhixin.phone.activity.MainWebViewActivityTest.pageCalls;
import static com.meltavel.huizhixin.phone.activity.MainWebViewActivityTest.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A survey page's commands for the device (recording, voice files, location, contacts), sent through
 * the second web screen's bridge to DisposeWebViewJsCommand, as MainWebViewActivityTest plays the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDeviceCommandsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is constructed, before openSurveyPage overwrites the static
     * field, so stopServer can restore it and later test classes see the original domain.
     */
    private final String domain = DefaultConfig.WebDomainName;
    private BankApiServer server;
    private MainWebViewTwoActivity page;
    private WebView webView;

    @Before
    public void openSurveyPage() throws Exception {
        // Recordings and cached voice files are written under getExternalStorageDirectory (see
        // sdFile), so storage is reported as mounted before the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = BankApiServer.start();
        DefaultConfig.WebDomainName = server.url();
        BankApiData.User officer = server.data.userByMobile("13800000002");
        // The same key is written into the saved login on the next line, so the server's user and
        // the user stored on the phone carry the same md5Key.
        officer.md5Key = "k9";
        StephenUserInfoTool.getInstance().saveLoginUserInfo(app, new Gson().fromJson("{\"body\":{\"id\":" + officer.id + ",\"md5Key\":\"k9\"}}", BeanResponseLoginBase.class).getBiz());
        page = Robolectric.buildActivity(MainWebViewTwoActivity.class,
                new Intent(app, MainWebViewTwoActivity.class).putExtra("ParamWebLoadUrl", server.url() + "/research/survey.html")).setup().get();
        webView = MainWebViewActivityTest.webViewOf(page);
        // Robolectric's WebView does not load pages, so the page-finished callback is fired by
        // hand with the URL the activity asked for.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        DefaultConfig.WebDomainName = domain;
    }

    /**
     * The extra text is pasted after the action field, so it must start with a comma: action "x"
     * with ",\"param\":\"u\"" gives {"action":"x","param":"u"}. The return value is the immediate
     * reply, or null when the reply comes later (the play and contact commands assert null).
     */
    private JSONObject command(String action, String more) throws Exception {
        return pageCalls(webView, action, "{\"action\":\"" + action + "\"" + more + "}");
    }

    /** Lets the recorder, the network and the main looper run until the page gets its reply. */
    private JSONObject awaitReply() throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s. The sleep gives recorder and network threads
        // time, and the idle runs the main-looper work that posts the reply to the page.
        for (int i = 0; i < 500 && messageToPage(webView) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply(messageToPage(webView));
    }

    private static File sdFile(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void recordingIsUploadedWithItsQuestionAndRefusedOffline() throws Exception {
        // the microphone gives a 2048-byte block every 64 ms (16 kHz, 16 bit, mono)
        ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(64);
                } catch (InterruptedException e) {
                    // An interrupt ends the read with zero bytes instead of an exception, so a
                    // recorder stopped mid-read sees an empty read.
                    return 0;
                }
                // Claims the whole requested size was read; the buffer contents are left as they
                // are.
                return sizeInBytes;
            }
        };
        ShadowAudioRecord.setSource(microphone);
        command("kJSStartRecordVoiceHandler", "");
        assertEquals("开始录音成功", awaitReply().getString("data"));
        // 300 ms at 64 ms per block is about four blocks, so the upload should hold well over the
        // single 2048-byte block checked below.
        Thread.sleep(300);
        command("kJSStopRecordVoiceHandler", ",\"jsonArgs\":{\"investigationId\":11,\"questionId\":12,\"taskId\":13,\"rowNum\":\"2\",\"recordTime\":\"5\"}");
        JSONObject stored = awaitReply().getJSONObject("data");

        BankApiData.Upload upload = server.data.uploads("recordUpload").get(0);
        assertEquals(upload.id, stored.getLong("id"));
        // The reply's url is the server address joined with the stored path, and its id matches
        // the upload record.
        assertEquals(server.url() + upload.path, stored.getString("url"));
        assertTrue(stored.getString("alias").matches("recordAudio\\d+\\.aac"));
        // The uploaded bytes must equal the local file named by the alias, byte for byte.
        assertArrayEquals(Files.readAllBytes(sdFile("HuiZhiXin/RecordAudio/" + stored.getString("alias")).toPath()), upload.bytes);
        assertTrue(upload.bytes.length > 2048);
        assertEquals(12, upload.params.get("questionId").getAsLong());
        assertEquals(2, upload.params.get("rowNum").getAsInt());
        assertEquals("5", upload.params.get("recordTime").getAsString());

        // a start while recording stops the running recorder, so one recorder holds the microphone
        Set<AudioRecord> recorders = ConcurrentHashMap.newKeySet();
        // Every new recorder registers itself here, so the test can count how many are still
        // recording.
        ShadowAudioRecord.setSourceProvider(recorder -> {
            recorders.add(recorder);
            return microphone;
        });
        command("kJSStartRecordVoiceHandler", "");
        assertEquals("开始录音成功", awaitReply().getString("data"));
        command("kJSStartRecordVoiceHandler", "");
        assertEquals("开始录音成功", awaitReply().getString("data"));
        // Waits up to 2 s (100 × 20 ms) for exactly one recorder in RECORDSTATE_RECORDING, meaning
        // the second start stopped the recorder of the first.
        for (int i = 0; i < 100 && recorders.stream().filter(r -> r.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING).count() != 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, recorders.stream().filter(r -> r.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING).count());
        command("kJSStopRecordVoiceHandler", "");
        awaitReply();

        // With no active network the start is refused synchronously, so the reply comes straight
        // from command rather than awaitReply.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络未连接,无法录音!", reply(command("kJSStartRecordVoiceHandler", "")).getString("msg"));
    }

    /** A microphone that another app holds: recording does not start at any sample rate. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            // Returning AudioRecord.ERROR from the native start makes every attempt to begin
            // recording fail, whatever the configuration.
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void recordingOnABusyMicrophoneIsReportedAsFailed() throws Exception {
        command("kJSStartRecordVoiceHandler", "");
        assertEquals("开始录音失败!", awaitReply().getString("msg"));
    }

    @Test
    public void voiceFileIsDownloadedOnceThenTakenFromTheCache() throws Exception {
        byte[] voice = "RIFF voice of question 7".getBytes("UTF-8");
        server.data.putFile("/voice/q7/answer.aac", voice);
        String url = server.url() + "/voice/q7/answer.aac";
        command("kJSDownloadVoiceHandler", ",\"param\":\"" + url + "\"");
        String local = awaitReply().getString("data");
        // The cache name is cacheRecord plus the path segment before the file name:
        // /voice/q7/answer.aac gives cacheRecordq7.aac, so q7 and q8 do not collide although both
        // end in answer.aac.
        assertEquals(sdFile("HuiZhiXin/RecordAudio/cacheRecordq7.aac").getPath(), local);
        assertArrayEquals(voice, Files.readAllBytes(new File(local).toPath()));

        // With the file gone from the server, the second request still returns the same path
        // synchronously, so it is served from the cache without a network round trip.
        server.data.files.remove("/voice/q7/answer.aac");
        assertEquals(local, reply(command("kJSDownloadVoiceHandler", ",\"param\":\"" + url + "\"")).getString("data"));
        // Nothing is stored at q8, so the download fails and the reply carries the error msg
        // prefix.
        command("kJSDownloadVoiceHandler", ",\"param\":\"" + server.url() + "/voice/q8/answer.aac\"");
        assertTrue(awaitReply().getString("msg").startsWith("音频文件准备异常!"));

        // a download broken midway is not taken for the file: asked again, the whole file comes
        AtomicInteger sent = new AtomicInteger();
        // A separate raw HTTP server on a free port (0), so the response can be cut short, which
        // BankApiServer is not asked to do here.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", ex -> {
            ex.sendResponseHeaders(200, voice.length);
            // The first response declares the full length but writes only 4 bytes before closing;
            // later responses write everything. With the 24-byte voice this is a 4-of-24-byte
            // body.
            ex.getResponseBody().write(voice, 0, sent.getAndIncrement() == 0 ? 4 : voice.length);
            ex.close();
        });
        host.start();
        String q9 = ",\"param\":\"http://127.0.0.1:" + host.getAddress().getPort() + "/voice/q9/answer.aac\"";
        command("kJSDownloadVoiceHandler", q9);
        assertTrue(awaitReply().getString("msg").startsWith("音频文件准备异常!"));
        // Asked again, the full bytes come back, so the truncated file from the first attempt was
        // not kept as the cached copy.
        command("kJSDownloadVoiceHandler", q9);
        assertArrayEquals(voice, Files.readAllBytes(new File(awaitReply().getString("data")).toPath()));
        host.stop(0);
    }

    @Test
    public void playerPlaysPausesResumesStopsAndTellsTheEnd() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the app creates, so each play's player can be inspected by
        // index.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String voice = sdFile("HuiZhiXin/RecordAudio/cacheRecordq7.aac").getPath();
        // MediaInfo(2000, 0) gives the file a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        String play = ",\"param\":\"" + voice + "\"";
        // Starting playback sends no immediate reply; the idle below lets preparation and start
        // run.
        assertNull(command("kJSStartPlayVoiceHandler", play));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pause play record success", reply(command("kJSPausePlayVoiceHandler", "")).getString("data"));
        // A second pause fails because nothing is playing; likewise the second stop fails, and the
        // stopped player ends in State.END.
        assertEquals("暂停播放录音失败!", reply(command("kJSPausePlayVoiceHandler", "")).getString("msg"));
        assertEquals("replay record success", reply(command("kJSRePlayVoiceHandler", "")).getString("data"));
        assertEquals("stop play record success", reply(command("kJSStopPlayVoiceHandler", "")).getString("data"));
        assertEquals("停止播放录音失败!", reply(command("kJSStopPlayVoiceHandler", "")).getString("msg"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // Each start makes a new player, which is players.get(1) here.
        assertNull(command("kJSStartPlayVoiceHandler", play));
        // 2100 ms passes the 2000 ms duration, so the completion reaches the page and the player
        // is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("play media completion!", reply(messageToPage(webView)).getString("data"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        // a player prepared earlier plays from the start when asked to, also while it plays
        StephenAudioPlayer player = new StephenAudioPlayer(() -> { });
        player.preparePlayAudio(voice);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.playAudio(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.pauseAudio());
        // After a pause, playAudio(false) resumes; playAudio(true) while playing then restarts
        // from the beginning, and the pause after it still succeeds.
        assertTrue(player.playAudio(false));
        assertTrue(player.playAudio(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.pauseAudio());
    }

    /** The device's geocoder, answering every position with one address. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder present lets the app resolve positions to addresses through it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            address.setSubLocality("东城区");
            address.setAddressLine(0, "北京市东城区东长安街1号");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void positionAndAddressReachThePageAndAreUploadedWithTheSurvey() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        // The fix is served as the GPS provider's last known location for the location client to
        // pick up.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        command("kJSGetLocationHandler", "");
        assertEquals("北京市东城区东长安街1号", awaitReply().getString("data"));
        command("getLocationAllInfo", "");
        JSONObject info = awaitReply().getJSONObject("data");
        // Coordinates reach the page as strings with the same decimal text that was set on the
        // fix.
        assertEquals("116.3975", info.getString("longitude"));
        assertEquals("39.9087", info.getString("latitude"));
        // The reply summarizes admin area, locality and sub-locality from the geocoded address.
        // The upload renames fields: curPointDesc becomes step, investigationId becomes
        // researchId, questionId becomes qId, and area and addr come from the sub-locality and
        // address line.
        command("kJSUploadLocationHandler", ",\"jsonArgs\":{\"curPointDesc\":\"到达客户家\",\"investigationId\":21,\"questionId\":22,\"taskId\":23}");
        assertEquals("省:北京市,市:北京市,区(县):东城区", awaitReply().getString("data"));
        // The position upload runs in the background, so the test polls up to 10 s for it to reach
        // recordPosition.
        for (int i = 0; i < 500 && server.data.uploads("recordPosition").isEmpty(); i++) {
            Thread.sleep(20);
        }
        com.google.gson.JsonObject sent = server.data.uploads("recordPosition").get(0).params;
        assertEquals("到达客户家", sent.get("step").getAsString());
        assertEquals(21, sent.get("researchId").getAsLong());
        assertEquals(22, sent.get("qId").getAsLong());
        assertEquals("东城区", sent.get("area").getAsString());
        assertEquals("北京市东城区东长安街1号", sent.get("addr").getAsString());
        assertEquals(39.9087, sent.get("latitude").getAsDouble(), 1e-9);

        // continuous location asked for again stops the client that was running
        StephenAMapLocation location = new StephenAMapLocation(page);
        // Two requests for continuous location in a row must leave one GPS listener registered, so
        // the second call stops the client the first started.
        location.locationMeCurrentPoint(false, false, null);
        location.locationMeCurrentPoint(false, false, null);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // With both GPS and network providers off, the location command replies with a location
        // error msg.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        command("kJSGetLocationHandler", "");
        assertEquals("定位错误:定位服务未开启", awaitReply().getString("msg"));
    }

    /** A contacts provider: one row per number {contact id, name, number, number type}; a contact's URI gives its rows. */
    public static class ContactsProvider extends ContentProvider {
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // With no projection, a fixed default column set covering the contact and phone fields
            // is used.
            String[] columns = projection != null ? projection : new String[]{"_id", "contact_id", "display_name", "has_phone_number", "data1", "data2", "photo_id"};
            // The contact id comes from the first selection argument, else from a numeric last URI
            // segment (…/contacts/5 gives "5"); null means every row matches.
            String id = args != null ? args[0] : uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                if (id != null && !id.equals(String.valueOf(row[0]))) continue;
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    String column = columns[c];
                    // Any column ending in _id other than photo_id gets the contact id, so _id and
                    // contact_id agree; display_name, data1 and data2 map to name, number and
                    // type; has_phone_number is 1 and every other column, photo_id included, is 0.
                    values[c] = column.endsWith("_id") && !column.equals("photo_id") ? row[0] : column.equals("display_name") ? row[1]
                            : column.equals("data1") ? row[2] : column.equals("data2") ? row[3] : column.equals("has_phone_number") ? 1 : 0;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedContactsNameAndMobileReachThePage() throws Exception {
        // Registered under the contacts authority, so ContactsContract URIs resolve to this
        // provider.
        ContactsProvider contacts = Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts").get();
        contacts.rows.add(new Object[]{5L, "张三", "010-65120000", Phone.TYPE_HOME});
        // Contact 5 has a home number listed before a mobile one; the page is expected to get the
        // mobile number.
        contacts.rows.add(new Object[]{5L, "张三", "13800138000", Phone.TYPE_MOBILE});
        assertNull(command("selectContactInfo", ""));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // The pick is started for a result with request code 6789, and that result is then fed
        // back with the contact's URI.
        assertEquals(6789, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 5)));
        JSONObject contact = reply(messageToPage(webView)).getJSONObject("data");
        assertEquals("张三", contact.getString("name"));
        assertEquals("13800138000", contact.getString("phone"));

        command("selectContactInfo", "");
        // A cancelled pick with no data gives the page a failure msg.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("获取联系人信息失败,请检查权限!", reply(messageToPage(webView)).getString("msg"));
    }

    @Test
    public void contactsToolListsPhoneAndSimNumbersByInitial() {
        ContactsProvider phone = Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts").get();
        phone.rows.add(new Object[]{1L, "张三", "13800138000", Phone.TYPE_MOBILE});
        phone.rows.add(new Object[]{2L, "李四", null, Phone.TYPE_MOBILE});
        phone.rows.add(new Object[]{3L, "10086客服", "10086", Phone.TYPE_OTHER});
        // A second provider under the "icc" authority supplies one SIM contact.
        Robolectric.buildContentProvider(ContactsProvider.class).create("icc").get().rows.add(new Object[]{1L, "王五", "13700137000", 0});

        List<String> listed = new ArrayList<>();
        for (Map<String, Object> c : new StephenContactsTool(page).getPhoneAllContacts()) {
            listed.add(c.get("Sort") + " " + c.get("Name") + " " + c.get("phoneNumber"));
        }
        // Entries read "Sort Name phoneNumber", ordered by sort key. The contact with a null
        // number is left out, the name starting with a digit gets "#" and comes first, and the SIM
        // contact sits among the phone contacts in initial order.
        assertEquals("[# 10086客服 10086, W 王五 13700137000, Z 张三 13800138000]", listed.toString());
    }
}
