/*
 * Covers login, password reset by SMS code and password change against the stub bank server. Local
 * input checks answer with a toast at once, without waiting, while the server's refusals arrive as
 * an alert after a wait. Successful flows are confirmed by what the app stored through SharedUtil,
 * by the server's user record and by the next activity started.
 */
package com.meltavel.huizhixin.phone.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.britevo.library.utils.SharedUtil;
import com.meltavel.huizhixin.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import bankstub.BankApiData;

import static bankstub.BankApiData.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends NativeScreenTest {
    private static final String Officer = "13800000002";

    private static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginStoresUserAndOpensMain() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button loginBtn = activity.findViewById(R.id.loginBtn);
        // With both fields empty the login button is disabled.
        assertFalse(loginBtn.isEnabled());
        type(activity, R.id.phoneNumE, Officer);
        type(activity, R.id.passwordE, BankApiData.PASSWORD);
        click(loginBtn);
        waitUntil(activity::isFinishing);

        BankApiData.User officer = server.data.userByMobile(Officer);
        assertEquals(officer.id, SharedUtil.getLong(activity, "loginUserIdNum"));
        assertEquals(officer.md5Key, SharedUtil.getString(activity, "loginMd5Key"));
        // The auto-login value is the mobile number, an underscore, and the password hashed with
        // md5 twice.
        assertEquals(Officer + "_" + md5(md5(BankApiData.PASSWORD)), SharedUtil.getString(activity, "autoLoginUserInfo"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesShortPasswordAndShowsServerMessageForWrongOne() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.phoneNumE, Officer);
        // Five characters is below the 6 to 12 range, so the toast is read at once without waiting
        // for a request.
        type(activity, R.id.passwordE, "12345");
        click(activity.findViewById(R.id.loginBtn));
        assertEquals("密码长度范围是6-12位", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.passwordE, "654321");
        click(activity.findViewById(R.id.loginBtn));
        waitUntil(() -> alertMessage() != null);
        assertEquals("密码错误,请重新输入!", alertMessage());
        // The server gave the user no md5Key, and the screen stays open.
        assertNull(server.data.userByMobile(Officer).md5Key);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetPasswordChecksPhoneAndCodeThenSetsNewPassword() {
        LoginResetPwdCheckActivity check = Robolectric.buildActivity(LoginResetPwdCheckActivity.class).setup().get();
        Button sendBtn = check.findViewById(R.id.sendCheckCodeBtn);
        type(check, R.id.phoneNumE, Officer);
        // Sending a code disables the button; the code the stub sent is then read back from it.
        click(sendBtn);
        waitUntil(() -> !sendBtn.isEnabled());
        BankApiData.SentCode sent = server.data.lastCode(Officer, 0);

        // Picks whichever of the two fixed codes differs from the real one, so this attempt is
        // always wrong.
        type(check, R.id.checkCodeE, sent.code.equals("000000") ? "111111" : "000000");
        click(check.findViewById(R.id.resetPwdBtn));
        waitUntil(() -> alertMessage() != null);
        assertEquals("验证码错误,请重新输入!", alertMessage());

        type(check, R.id.checkCodeE, sent.code);
        click(check.findViewById(R.id.resetPwdBtn));
        waitUntil(check::isFinishing);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(server.data.userByMobile(Officer).resetToken, next.getStringExtra(LoginResetPasswordActivity.ParamResetToken));
        // Advancing the main looper by 61 seconds of simulated time is enough for the send button
        // to come back with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(sendBtn.isEnabled());
        assertEquals(check.getString(R.string.verify_code_text), sendBtn.getText().toString());

        LoginResetPasswordActivity reset = Robolectric.buildActivity(LoginResetPasswordActivity.class, next).setup().get();
        type(reset, R.id.newPswE, "abcdef");
        type(reset, R.id.confirmPswE, "abcdeg");
        click(reset.findViewById(R.id.resetPwdBtn));
        // A mismatched confirmation is refused locally by a toast, with no request.
        assertEquals("抱歉,新密码两次不一致,请确认!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.confirmPswE, "abcdef");
        click(reset.findViewById(R.id.resetPwdBtn));
        waitUntil(reset::isFinishing);
        assertTrue(server.data.userByMobile(Officer).hasPassword("abcdef"));
    }

    @Test
    public void changePasswordChecksOldOneThenLogsOut() {
        BankApiData.User officer = loginAs(Officer);
        MyChangePasswordActivity activity = Robolectric.buildActivity(MyChangePasswordActivity.class).setup().get();
        type(activity, R.id.oldPswE, "654321");
        type(activity, R.id.newPswE, "abcdef");
        type(activity, R.id.confirmPswE, "abcdef");
        click(activity.findViewById(R.id.changePwdBtn));
        waitUntil(() -> alertMessage() != null);
        assertEquals("原密码错误!", alertMessage());

        type(activity, R.id.oldPswE, BankApiData.PASSWORD);
        click(activity.findViewById(R.id.changePwdBtn));
        waitUntil(activity::isFinishing);
        assertTrue(officer.hasPassword("abcdef"));
        // -1 in loginUserIdNum is the logged-out state left after a successful change.
        assertEquals(-1, SharedUtil.getLong(activity, "loginUserIdNum"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
