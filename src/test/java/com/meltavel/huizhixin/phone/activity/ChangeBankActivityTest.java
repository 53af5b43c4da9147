/*
 * Drives ChangeBankActivity against BankApiServer, with DefaultConfig's static host settings
 * pointed at that server for each test and put back afterwards. The enter helper types a bank
 * name, taps enter and polls the main looper until a toast or a dialog appears, and tapDialog
 * answers the latest dialog. The tests then check the toast text, the values SharedUtil stored,
 * the next started activity and the static flags the toggles set.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.britevo.library.utils.SharedUtil;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.config.DefaultConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bankstub.BankApiData;
import bankstub.BankApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank choice against the stand-in server: the lookup, what is stored, the switch question and the toggles. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBankActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final String suffix = DefaultConfig.WebLocalSuffix, host = DefaultConfig.WebIpAndPort;
    private BankApiServer server;

    @Before
    public void startServer() throws Exception {
        server = BankApiServer.start();
        // WebIpAndPort and WebDomainName are static, so without the restore in @After the server
        // URL would carry into later tests.
        DefaultConfig.WebIpAndPort = server.url();
        DefaultConfig.WebDomainName = server.url();
        DefaultConfig.WebLocalSuffix = "http://127.0.0.1";
    }

    @After
    public void stopServer() {
        server.stop();
        DefaultConfig.WebLocalSuffix = suffix;
        DefaultConfig.WebIpAndPort = host;
        DefaultConfig.WebDomainName = host;
        // The toggle test sets this static flag, and it is cleared here so it does not carry into
        // other tests.
        SplashActivity.isLoadServerUrl = false;
    }

    /** Types a name, taps enter and waits for the answer: a toast or the switch question. */
    static void enter(ChangeBankActivity activity, String bankName) throws Exception {
        Thread.sleep(850); // ButtonUtil ignores a second tap on the same button within 800 ms
        // Clearing earlier toasts and dialogs lets the loop below stop only on this entry's
        // answer.
        ShadowToast.reset();
        ShadowDialog.reset();
        ((EditText) activity.findViewById(R.id.bankNameE)).setText(bankName);
        activity.findViewById(R.id.enterBankBtn).performClick();
        // Waits at most 200 rounds of 20 ms, about 4 s; on timeout it returns and the caller's
        // assertion fails.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Clicks a button by id in the most recent dialog and runs the main looper so the click's work
     * is done.
     */
    static void tapDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void badNamesUnknownBankAndFailedRequestShowTheirMessages() throws Exception {
        ChangeBankActivity activity = Robolectric.buildActivity(ChangeBankActivity.class).setup().get();
        enter(activity, "");
        assertEquals("请输入银行全称!", ShadowToast.getTextOfLatestToast());
        // Ten characters twice plus one makes 21, one over the 20-character limit the toast names.
        enter(activity, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("银行全称不能超过20个字符!", ShadowToast.getTextOfLatestToast());
        enter(activity, "不存在的银行");
        assertEquals("抱歉,银行不存在,请确认后重试!", ShadowToast.getTextOfLatestToast());
        // With the server stopped the request fails with the network error text, and
        // localBankDomain stays unset, as the check below shows.
        server.stop();
        enter(activity, BankApiData.CLOUD_BANK);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.NetworkRequestExceptionStr)));
        assertEquals("", SharedUtil.getString(app, "localBankDomain"));
    }

    @Test
    public void knownBanksAreStoredAndSwitchingAsksFirst() throws Exception {
        ChangeBankActivity activity = Robolectric.buildActivity(ChangeBankActivity.class).setup().get();
        // The first known bank is entered at once: its domain, id and name are stored, and
        // MainWebViewActivity starts as this screen finishes.
        enter(activity, BankApiData.LOCAL_BANK);
        assertEquals("当前进入" + BankApiData.LOCAL_BANK, ShadowToast.getTextOfLatestToast());
        assertEquals(server.url(), SharedUtil.getString(app, "localBankDomain"));
        // The stored id must be the one the server's data holds for that bank name.
        assertEquals(server.data.bankByName(BankApiData.LOCAL_BANK).id, SharedUtil.getLong(app, "localBankId"));
        assertEquals(BankApiData.LOCAL_BANK, SharedUtil.getString(app, "localBankName"));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // another bank: "not now" keeps the stored bank, "switch" clears the page version and enters
        SharedUtil.putInt(app, "staticHtmlVersion", 3);
        activity = Robolectric.buildActivity(ChangeBankActivity.class).setup().get();
        enter(activity, BankApiData.CLOUD_BANK);
        // The left button declines: the field goes back to the stored bank's name and the version
        // stays 3.
        tapDialog(com.britevo.library.R.id.alertLeftBtn);
        assertEquals(BankApiData.LOCAL_BANK, ((EditText) activity.findViewById(R.id.bankNameE)).getText().toString());
        assertEquals(3, SharedUtil.getInt(app, "staticHtmlVersion"));
        enter(activity, BankApiData.CLOUD_BANK);
        // The right button switches: the cloud bank is stored with id -1, its name and the
        // server's domain, and the page version is reset to 0.
        tapDialog(com.britevo.library.R.id.alertRightBtn);
        assertEquals("当前进入云汇-" + BankApiData.CLOUD_BANK, ShadowToast.getTextOfLatestToast());
        assertEquals(server.url(), SharedUtil.getString(app, "localBankDomain"));
        assertEquals(-1, SharedUtil.getLong(app, "localBankId"));
        assertEquals(BankApiData.CLOUD_BANK, SharedUtil.getString(app, "localBankName"));
        assertEquals(0, SharedUtil.getInt(app, "staticHtmlVersion"));
        assertEquals(MainWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void togglesSwitchEnvironmentAndPageSource() {
        ChangeBankActivity activity = Robolectric.buildActivity(ChangeBankActivity.class).setup().get();
        Button source = (Button) activity.findViewById(R.id.loadSourceBtn);
        // Opens the page source dialog; its right button is the non-Zip choice, which sets both
        // the static flag and the stored preference.
        source.performClick();
        tapDialog(com.britevo.library.R.id.alertRightBtn); // 加载非Zip
        assertTrue(SplashActivity.isLoadServerUrl);
        assertTrue(SharedUtil.getBoolean(app, "isLoadServerUrl", false));
        assertEquals("当前加载非Zip", source.getText().toString());

        Button env = (Button) activity.findViewById(R.id.loadEnvBtn);
        // The environment dialog's left button picks pre-production, which rewrites the static
        // host and suffix and stores isLoadPreEnv.
        env.performClick();
        tapDialog(com.britevo.library.R.id.alertLeftBtn); // 加载预生产
        assertEquals("https://phoneb.mobilebank.example", DefaultConfig.WebIpAndPort);
        assertEquals("https://phoneb", DefaultConfig.WebLocalSuffix);
        assertTrue(SharedUtil.getBoolean(app, "isLoadPreEnv", false));
        assertEquals("当前预生产", env.getText().toString());
    }
}
