/*
 * Drives SplashActivity with different stored preferences and intent extras, and checks which
 * activity it starts next. The launch helper builds the splash, requires that it is already
 * finishing, and returns the intent it started. Each test chains these steps. The tests change the
 * static DefaultConfig fields and SplashActivity.isLoadServerUrl, so restoreConfig writes back the
 * values captured when the test instance was built.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.britevo.library.utils.SharedUtil;
import com.meltavel.huizhixin.phone.config.DefaultConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start flow: guide on a fresh install, then the bank choice, then the main web screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * These are read when the instance is constructed, before any test body runs, since JUnit
     * builds a fresh instance for each test method.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final String suffix = DefaultConfig.WebLocalSuffix, host = DefaultConfig.WebIpAndPort;

    @After
    public void restoreConfig() {
        DefaultConfig.WebLocalSuffix = suffix;
        DefaultConfig.WebIpAndPort = host;
        SplashActivity.isLoadServerUrl = false;
    }

    /**
     * setup() runs create, start and resume, so the splash must make its choice and finish during
     * startup. If it started nothing, the returned intent is null and the caller's getComponent()
     * throws.
     */
    private static Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallShowsGuideWhoseButtonLeadsToBankChoice() {
        // This test stores no preferences, so the splash takes its first-run path to the guide.
        Intent guideIntent = launch(new Intent(app, SplashActivity.class));
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        // The guide layout is the content view's first child, and these casts rely on its child
        // order: pager at 0, dot row at 1, button at 2.
        ViewGroup page = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) page.getChildAt(0);
        ViewGroup dots = (ViewGroup) page.getChildAt(1);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Only the dot at the current page is enabled. For page 2 the flags are false, false,
        // true, false.
        for (int i = 0; i < 4; i++) assertEquals(i == 2, dots.getChildAt(i).isEnabled());
        // The guide's button starts the splash again instead of going straight to the bank choice,
        // and the guide finishes itself.
        page.getChildAt(2).performClick();
        Intent again = shadowOf(guide).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        Intent changeBank = launch(again);
        assertEquals(ChangeBankActivity.class.getName(), changeBank.getComponent().getClassName());
    }

    @Test
    public void storedBankAndTogglesLeadStraightToMainScreenWithPushBundle() {
        // firstRunFlag false skips the guide. The stored bank domain and the two toggles let the
        // splash go directly to the main screen.
        SharedUtil.putBoolean(app, "firstRunFlag", false);
        SharedUtil.putString(app, "localBankDomain", "https://phone.xbank.example");
        SharedUtil.putBoolean(app, "isLoadServerUrl", true);
        SharedUtil.putBoolean(app, "isLoadPreEnv", true);
        Bundle push = new Bundle();
        push.putInt("pushType", 2);
        Intent main = launch(new Intent(app, SplashActivity.class).putExtra("pushOpenExtra", push));
        assertEquals(MainWebViewActivity.class.getName(), main.getComponent().getClassName());
        // The int from the push bundle arrives as a top-level extra, so the splash unpacks the
        // bundle for the main screen.
        assertEquals(2, main.getIntExtra("pushType", 0));
        assertTrue(SplashActivity.isLoadServerUrl);
        // The splash overwrote both static config fields from the stored settings. restoreConfig
        // undoes this.
        assertEquals("https://phoneb", DefaultConfig.WebLocalSuffix);
        assertEquals("https://phoneb.mobilebank.example", DefaultConfig.WebIpAndPort);

        // without a stored bank the push bundle travels on to the bank choice
        SharedUtil.remove(app, "localBankDomain");
        // With no bank stored, the bundle is forwarded whole under "pushOpenExtra", not unpacked.
        // The static flag follows the stored false.
        SharedUtil.putBoolean(app, "isLoadServerUrl", false);
        Intent changeBank = launch(new Intent(app, SplashActivity.class).putExtra("pushOpenExtra", push));
        assertEquals(ChangeBankActivity.class.getName(), changeBank.getComponent().getClassName());
        assertEquals(2, changeBank.getBundleExtra("pushOpenExtra").getInt("pushType"));
        assertFalse(SplashActivity.isLoadServerUrl);
    }
}
