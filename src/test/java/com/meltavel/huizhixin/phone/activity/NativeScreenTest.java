package com.meltavel.huizhixin.phone.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britevo.library.utils.ButtonUtil;
import com.google.gson.Gson;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import bankstub.BankApiData;
import bankstub.BankApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The native screens against the stand-in bank server: requests go out on real threads, replies come back on the main looper. */
public abstract class NativeScreenTest {
    protected BankApiServer server;

    @Before
    public void startServer() throws Exception {
        server = BankApiServer.start();
        DefaultConfig.WebDomainName = server.url();
        DefaultConfig.WebIpAndPort = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The user as LoginActivity leaves it: logged in at the server and stored on the phone. */
    protected BankApiData.User loginAs(String mobile) {
        BankApiData.User user = server.data.userByMobile(mobile);
        user.md5Key = BankApiData.md5("session" + user.id);
        BeanResponseLoginBase.Biz biz = new Gson().fromJson("{\"body\":{\"id\":" + user.id + ",\"roleId\":" + user.roleId
                + ",\"md5Key\":\"" + user.md5Key + "\"}}", BeanResponseLoginBase.class).getBiz();
        StephenUserInfoTool.getInstance().saveLoginUserInfo(RuntimeEnvironment.getApplication(), biz);
        return user;
    }

    protected static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** A tap; ButtonUtil drops a second tap on the same view within 800 ms, as a user's double tap. */
    protected static void click(View view) {
        ButtonUtil.checkRepeat(View.NO_ID);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert dialog on screen, or null. */
    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.alertMessageT);
        return message == null ? null : message.getText().toString();
    }

    protected static void clickAlertButton() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.alertRightBtn));
    }

    /** A reload that empties the list and whose reply fails, then a scroll of the list, which may bind no emptied row. */
    protected void failThenScroll(View screen, ListView list, Runnable reload) {
        DefaultConfig.WebDomainName = server.url() + "/gone";
        reload.run();
        waitUntil(() -> shows(screen, screen.getContext().getString(R.string.NetworkRequestErrorCode) + "404"));
        list.scrollListBy(300);
        DefaultConfig.WebDomainName = server.url();
    }

    /** Whether a shown TextView under root has this text. */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
