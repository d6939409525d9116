/*
 * Exercises the login screen from launch. `signIn` fills the two fields and presses the throttled
 * login button, and `tipAfterSignIn` waits until the tip line is non-empty and returns it. `READY`
 * and `FIRST_LOGIN` are accounts the test server treats differently, and both use `PASSWORD`.
 * Wrong passwords count towards the SMS-code step, and a first login routes to the
 * forgotten-password screen.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.mellerex.pms.xmt.bootstrap.component.ForgotPasswordActivity;
import cn.mellerex.pms.xmt.bootstrap.component.LoginActivity;
import cn.mellerex.pms.xmt.home.component.AppHomeActivity;

import org.junit.Test;

/** The login screen: sign-in, its tips, the SMS code after five failures, first login, auto sign-in. */
public class SignInTest extends AppTest {

    private static final String READY = "13800000001";
    private static final String FIRST_LOGIN = "13800000002";
    private static final String PASSWORD = "Xmt@2024";

    private static void signIn(Activity login, String account, String password) throws Exception {
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        clickThrottled(login, R.id.login_action);
    }

    private static String tipAfterSignIn(Activity login, String account, String password) throws Exception {
        signIn(login, account, password);
        // The tip is filled in after the server answers, so it is polled rather than read at once.
        await(() -> !text(login, R.id.tv_login_tips).isEmpty());
        return text(login, R.id.tv_login_tips);
    }

    @Test
    public void signsInFromTheLauncherAndNextStartSignsInByItself() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        signIn(login, READY, PASSWORD);
        await(login::isFinishing);
        assertTrue(next(login) instanceof AppHomeActivity);

        // The previous sign-in left its credentials stored, so a fresh launch finishes by itself
        // and opens the home screen.
        Activity again = launch();
        await(again::isFinishing);
        assertTrue(next(again) instanceof AppHomeActivity);
    }

    @Test
    public void wrongPasswordUnknownAccountAndEmptyFieldsShowTheirTips() throws Exception {
        Activity login = launch();
        assertEquals("账号或密码输入错误", tipAfterSignIn(login, READY, "Wrong@123"));
        // An unknown account gets the same tip as a wrong password.
        assertEquals("账号或密码输入错误", tipAfterSignIn(login, "13999999999", PASSWORD));
        // Empty fields are checked on the screen before any request is made, so their tips are
        // read straight away without waiting.
        signIn(login, "", PASSWORD);
        assertEquals("请输入账号", text(login, R.id.tv_login_tips));
        signIn(login, READY, "");
        assertEquals("请输入密码", text(login, R.id.tv_login_tips));
    }

    @Test
    public void fiveWrongPasswordsAskForTheSmsCode() throws Exception {
        Activity login = launch();
        // Four failures here; the fifth, below, returns the SMS-code tip and shows the code row.
        for (int i = 0; i < 4; i++) {
            tipAfterSignIn(login, READY, "Wrong@123");
        }
        assertEquals("登录错误超过5次，请输入验证码登录", tipAfterSignIn(login, READY, "Wrong@123"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.show_verification_code_LinearLayout).getVisibility());

        // without the code the sign-in is refused on the screen
        signIn(login, READY, PASSWORD);
        assertEquals("请输入验证码", text(login, R.id.tv_login_tips));

        clickThrottled(login, R.id.bt_get_code);
        await(() -> "验证码发送成功".equals(text(login, R.id.tv_login_tips)));
        // Picks a code that differs from the one the server sent: `000001` if it sent `000000`,
        // otherwise `000000`.
        type(login, R.id.verification_code, "000000".equals(server.smsCodes.get(READY)) ? "000001" : "000000");
        assertEquals("您输入的验证码有误，请重新输入", tipAfterSignIn(login, READY, PASSWORD));

        // `server.smsCodes` holds the code last sent to each account, so this is the correct code.
        type(login, R.id.verification_code, server.smsCodes.get(READY));
        signIn(login, READY, PASSWORD);
        await(login::isFinishing);
        assertTrue(next(login) instanceof AppHomeActivity);
    }

    @Test
    public void firstLoginLeadsToTheResetWithThePhoneFilledIn() throws Exception {
        Activity login = launch();
        signIn(login, FIRST_LOGIN, PASSWORD);
        Dialog dialog = awaitConfirmDialog();
        assertEquals(login.getString(R.string.please_reset_pwd), text(dialog.findViewById(R.id.tvMsg)));
        // Here `negativeButton` leads to the password reset, opening `ForgotPasswordActivity` with
        // the account carried over.
        dialog.findViewById(R.id.negativeButton).performClick();
        Activity forgot = next(login);
        assertTrue(forgot instanceof ForgotPasswordActivity);
        assertEquals(FIRST_LOGIN, text(forgot, R.id.forgot_account));
    }
}
