/*
 * Walks the forgot-password screen reached from login: an unregistered number is refused, a
 * registered one gets an SMS code that the test server keeps in smsCodes, and that code with a new
 * password typed twice resets the password. The new password then signs in and opens
 * AppHomeActivity. A second test covers the password rule and the check that both entries match.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import cn.mellerex.pms.xmt.bootstrap.component.ForgotPasswordActivity;
import cn.mellerex.pms.xmt.bootstrap.component.LoginActivity;
import cn.mellerex.pms.xmt.home.component.AppHomeActivity;

import org.junit.Test;

/** Forgot password: check the phone, get the code, set a new password, sign in with it. */
public class PasswordTest extends AppTest {

    private static final String ACCOUNT = "13800000001";

    @Test
    public void forgottenPasswordIsResetByTheSmsCode() throws Exception {
        Activity login = launch();
        click(login, R.id.tv_forgot_password);
        Activity forgot = next(login);
        assertTrue(forgot instanceof ForgotPasswordActivity);

        type(forgot, R.id.forgot_account, "13999999999");
        clickThrottled(forgot, R.id.bt_get_code);
        await(() -> "您输入的手机号未注册，请先进行注册".equals(text(forgot, R.id.tv_pwd_tips)));

        type(forgot, R.id.forgot_account, ACCOUNT);
        clickThrottled(forgot, R.id.bt_get_code);
        await(() -> "验证码发送成功".equals(text(forgot, R.id.tv_pwd_tips)));

        // The code is read back from the test server, which recorded the one it sent.
        type(forgot, R.id.verification_code, server.smsCodes.get(ACCOUNT));
        type(forgot, R.id.forgot_password, "New@2025x");
        type(forgot, R.id.forgot_password_again, "New@2025x");
        clickThrottled(forgot, R.id.submit_action);
        Dialog done = awaitConfirmDialog();
        assertEquals("密码重置成功，请重新登录", text(done.findViewById(R.id.tvMsg)));
        // Closing the success dialog leads back to the login screen.
        done.findViewById(R.id.negativeButton2).performClick();

        Activity again = next(forgot);
        assertTrue(again instanceof LoginActivity);
        type(again, R.id.login_account, ACCOUNT);
        type(again, R.id.login_password, "New@2025x");
        clickThrottled(again, R.id.login_action);
        await(again::isFinishing);
        assertTrue(next(again) instanceof AppHomeActivity);
    }

    @Test
    public void newPasswordMustFollowTheRule() throws Exception {
        Activity login = launch();
        click(login, R.id.tv_forgot_password);
        Activity forgot = next(login);
        type(forgot, R.id.forgot_account, ACCOUNT);
        type(forgot, R.id.verification_code, "123456");
        // "abcdefgh" breaks the rule named by forgot_password_required_password.
        type(forgot, R.id.forgot_password, "abcdefgh");
        type(forgot, R.id.forgot_password_again, "abcdefgh");
        clickThrottled(forgot, R.id.submit_action);
        assertEquals(forgot.getString(R.string.forgot_password_required_password), text(forgot, R.id.tv_pwd_tips));
        // This pair follows the rule but differs in the last digit, so only the match check fails.
        type(forgot, R.id.forgot_password, "Abc@12345");
        type(forgot, R.id.forgot_password_again, "Abc@12346");
        clickThrottled(forgot, R.id.submit_action);
        assertEquals("两次输入的密码不一致，请重新输入", text(forgot, R.id.tv_pwd_tips));
    }
}
