/*
 * Starts MainWebViewActivity against the bank server and uses waitFor to wait on the background
 * work each start begins: fetching and caching the splash image, downloading and unpacking the H5
 * bundle, and checking for, offering and downloading a newer app. Setup points DefaultConfig's
 * host fields and the stored bank domain at the server and mounts storage. Teardown puts back the
 * saved static config values and clears the splash flag so they do not carry into other tests.
 * Between starts, tests change the server's published data to drive the next start down another
 * branch.
 */
package com.meltavel.huizhixin.phone.tool;

import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainWebViewActivity;
import com.meltavel.huizhixin.phone.activity.SplashActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.config.StephenApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import bankstub.BankApiData;
import bankstub.BankApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen's tools do before the first page: splash image, H5 bundle and app upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before setup changes them, so teardown can restore
     * them.
     */
    private final String suffix = DefaultConfig.WebLocalSuffix, host = DefaultConfig.WebIpAndPort;
    private BankApiServer server;

    @Before
    public void startServer() throws Exception {
        server = BankApiServer.start();
        DefaultConfig.WebIpAndPort = server.url();
        DefaultConfig.WebDomainName = server.url();
        DefaultConfig.WebLocalSuffix = "http://127.0.0.1";
        SharedUtil.putString(app, "localBankDomain", server.url());
        SplashActivity.isLoadServerUrl = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage
    }

    @After
    public void stopServer() {
        server.stop();
        DefaultConfig.WebLocalSuffix = suffix;
        DefaultConfig.WebIpAndPort = host;
        DefaultConfig.WebDomainName = host;
        SplashActivity.isLoadServerUrl = false;
    }

    /** Lets the clock and the network run until the condition holds (or 10 s of waiting). */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Each round sleeps 20 ms of real time for network threads and advances the looper clock
        // by 100 ms. The 500 rounds cover about 50 s of simulated time, and the final assert fails
        // if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainWebViewActivity startMain() {
        return Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
    }

    /** The main screen's frame: web view, then the splash view until the first page finishes. */
    private static ViewGroup frameOf(MainWebViewActivity activity) {
        // The frame is the bridge web view's parent: child 0 holds the web view and child 1 the
        // splash view.
        return (ViewGroup) activity.getStephenCrossWalkTool().getBridgeWebView().getParent();
    }

    /** The splash view a fresh main screen shows over its web view (the screen is closed again). */
    private static View splashOfNextStart() {
        // Builds and destroys a whole main screen just to read its splash view. Only the returned
        // view's type is used afterwards.
        ActivityController<MainWebViewActivity> next = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        View splash = frameOf(next.get()).getChildAt(1);
        next.destroy();
        return splash;
    }

    @Test
    public void splashImageIsDownloadedWithRetriesCachedAndShownNextStart() throws Exception {
        ActivityController<MainWebViewActivity> first = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        // The splash view's type shows its source: LinearLayout for the bundled default,
        // RelativeLayout for a cached PNG, FrameLayout for a GIF.
        assertTrue(frameOf(first.get()).getChildAt(1) instanceof LinearLayout); // the bundled default
        // The download counts as finished once the relative path is stored as splashImageUrl.
        waitFor(() -> "appstartpage/splash_1.png".equals(SharedUtil.getString(app, "splashImageUrl")));
        first.destroy();
        assertEquals(server.url(), DefaultConfig.WebDomainName);
        assertEquals("png", SharedUtil.getString(app, "splashImageSuffix"));
        assertTrue(splashOfNextStart() instanceof RelativeLayout);

        // a new start page that first arrives broken is fetched again until it decodes
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        server.data.splashPath = "/appstartpage/splash_2.gif";
        server.data.splashType = "gif";
        server.data.putFile(server.data.splashPath, "not a picture".getBytes("UTF-8"));
        File cached = new File(app.getFilesDir(), "SplashImage.jpg");
        ActivityController<MainWebViewActivity> second = Robolectric.buildActivity(MainWebViewActivity.class).setup();
        // Waiting until the broken bytes are cached shows one download happened. The server file
        // is then replaced, so a retry fetches a real PNG and only then is splashImageUrl updated.
        waitFor(() -> cached.length() == "not a picture".length());
        server.data.putFile(server.data.splashPath, BankApiData.png(0xFF9800));
        waitFor(() -> "appstartpage/splash_2.gif".equals(SharedUtil.getString(app, "splashImageUrl")));
        second.destroy();
        assertTrue(splashOfNextStart() instanceof FrameLayout);
    }

    @Test
    public void h5BundleIsDownloadedUnzippedAndAFailedUpdateKeepsTheLastOne() throws Exception {
        // With the flag cleared, the main screen loads from the downloaded H5 bundle.
        SplashActivity.isLoadServerUrl = false;
        MainWebViewActivity activity = startMain();
        WebView webView = (WebView) activity.getStephenCrossWalkTool().getBridgeWebView().getChildAt(0);
        String dist1 = "file://" + new File(app.getFilesDir(), "h5/dist1").getAbsolutePath() + "/index.html#";
        // The expected URL is the unpacked dist1 index.html with a /login hash route carrying the
        // server URL. Version 1 is stored and the zip is deleted after unpacking.
        waitFor(() -> (dist1 + "/login?isAndroidEnter=YES&bankApiDomain=" + server.url()).equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals(1, SharedUtil.getInt(app, "staticHtmlVersion"));
        assertTrue(new File(app.getFilesDir(), "h5/dist1/index.html").exists());
        assertFalse(new File(app.getFilesDir(), "h5/hzx_app.zip").exists());

        // version 2 is announced but its zip cannot be fetched: the hint shows and version 1 stays
        server.data.files.remove(server.data.publishH5(2, "<html></html>").path);
        MainWebViewActivity next = startMain();
        WebView nextView = (WebView) next.getStephenCrossWalkTool().getBridgeWebView().getChildAt(0);
        waitFor(() -> shadowOf(nextView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(nextView).getLastLoadedUrl().startsWith(dist1));
        assertEquals("本次更新数据失败,将在下次进入App重新更新", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SharedUtil.getInt(app, "staticHtmlVersion"));
    }

    @Test
    public void newerAppVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // the phone's package manager: the downloaded archive is this app, signed like the installed one
        BankApiData.AppVersion v2 = server.data.publishApp(2, "2.0", BankApiData.zip("AndroidManifest.xml", "", "classes.dex", "dex"));
        // The download's target path: app_name plus the version name "2.0" and ".apk", under
        // HuiZhiXin on the SD card.
        String apk = StephenToolUtils.getSD_CardRootPath() + "/HuiZhiXin/" + app.getString(R.string.app_name) + "2.0.apk";
        Signature signature = new Signature("0a0b0c");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        // The archive at that path and the installed package both report this package name with
        // the same single signature.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, archive);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};

        MainWebViewActivity activity = startMain();
        // The offer dialog appears only after the start-up version check finds version 2.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新的版本", ((TextView) offer.findViewById(com.britevo.library.R.id.alertTitleT)).getText().toString());
        assertEquals("暂不更新", ((TextView) offer.findViewById(com.britevo.library.R.id.alertLeftBtn)).getText().toString());
        // The right button accepts the update, which downloads the file and then starts the
        // installer intent.
        offer.findViewById(com.britevo.library.R.id.alertRightBtn).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(SharedUtil.getBoolean(app, "firstRunFlag", false));
        // The downloaded file has exactly the published archive's length.
        assertEquals(server.data.files.get(v2.path).bytes.length, new File(apk).length());

        // a forced release whose file is gone: the offer cannot be put off, the download fails with its message
        server.data.publishApp(3, "3.0", new byte[1]).forceUpdate = 1;
        server.data.files.remove(server.data.appVersion.path);
        // Resetting dialogs lets waitFor see only the new dialog. startInitializeOperation reruns
        // the start checks on the existing activity.
        ShadowDialog.reset();
        ((StephenApplication) app).startInitializeOperation(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        // A forced release changes the left button's text; the right button still starts the
        // download, which fails with a toast.
        assertEquals("狠心退出", ((TextView) forced.findViewById(com.britevo.library.R.id.alertLeftBtn)).getText().toString());
        forced.findViewById(com.britevo.library.R.id.alertRightBtn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("新版本更新失败!"));

        // the installed version is no older than the server's: nothing is offered
        server.data.publishApp(1, "1.0", new byte[1]);
        ShadowDialog.reset();
        ((StephenApplication) app).startInitializeOperation(activity);
        // Waiting for nothing has no condition, so this runs ten fixed rounds (0.5 s real, 5 s
        // simulated) and then checks that no dialog appeared.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
