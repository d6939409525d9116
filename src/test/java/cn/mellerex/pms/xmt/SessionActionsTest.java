/*
 * Drives the page's native actions through `epi` calls on the page that `openMine` opens. Each
 * call returns a callback id, and `answer` later turns that id into the script sent back to the
 * page. The photo and password tests feed results into started activities and typed fields. Logout
 * and relogin go through the confirm dialog to a started login screen, and `closeApp` is stopped
 * at process exit so the stored password can be checked afterwards. Answers carry a success flag
 * and a Cordova status: 1 for OK, 9 for error.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.mellerex.pms.xmt.bootstrap.component.LoginActivity;
import cn.mellerex.pms.xmt.bootstrap.component.ResetPasswordActivity;
import cn.mellerex.pms.xmt.home.component.AppHomeActivity;

import java.io.OutputStream;

import org.junit.Test;

/** The page's actions on the account and the app: photo, change password, log out, re-login, close. */
public class SessionActionsTest extends AppTest {

    @Test
    public void takesAPhotoForThePage() throws Exception {
        Activity page = openMine();
        // The camera request carries its output Uri in `EXTRA_OUTPUT`, and the test writes a 40x30
        // green JPEG there itself, so the answer can only succeed by reading back that file.
        String id = epi(page, "takephoto", "{}");
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (OutputStream out = page.getContentResolver().openOutputStream((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is `RESULT_OK` with an empty intent, so the picture has to come from the file
        // at the output Uri, not from the result data.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertTrue(answer(page, id), answer(page, id).contains(",true,1,[\"\\/9j\\/"));

        id = epi(page, "takephoto", "{}");
        request = shadowOf(page).getNextStartedActivityForResult().intent;
        // A cancelled capture is answered as an error (false, status 9) with the cancel message,
        // not left pending.
        shadowOf(page).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(answer(page, id).contains(",false,9,[\"取消拍照\"]"));
    }

    @Test
    public void changesThePasswordFromThePage() throws Exception {
        Activity page = openMine();
        String id = epi(page, "changePwd", "{}");
        answer(page, id);
        Activity reset = next(page);
        assertTrue(reset instanceof ResetPasswordActivity);
        type(reset, R.id.old_password, "Wrong@123");
        type(reset, R.id.new_password, "Next@2025");
        type(reset, R.id.new_password_again, "Next@2025");
        clickThrottled(reset, R.id.submit_action);
        // Only the old password is wrong here (`Xmt@2024` is the account's real one), so the tip
        // must name the old password.
        await(() -> "原密码错误".equals(text(reset, R.id.tv_pwd_tips)));

        // The two new-password fields keep their values, so only the old one is retyped.
        type(reset, R.id.old_password, "Xmt@2024");
        clickThrottled(reset, R.id.submit_action);
        await(reset::isFinishing);
        assertEquals("密码修改成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the new password signs in
        BaseSharedPreferences.getInstance(page).removeValue("LOGIN_PASSWORD");
        Activity login = launch();
        type(login, R.id.login_account, "13800000001");
        type(login, R.id.login_password, "Next@2025");
        clickThrottled(login, R.id.login_action);
        await(login::isFinishing);
    }

    @Test
    public void logsOutAfterConfirmingAndRestartsOnTheLoginScreen() throws Exception {
        Activity page = openMine();
        epi(page, "logout", "{}");
        Dialog confirm = awaitConfirmDialog();
        // In this confirm dialog, `negativeButton` is the one that goes ahead with the logout.
        confirm.findViewById(R.id.negativeButton).performClick();
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // `FLAG_ACTIVITY_CLEAR_TASK` means the login screen replaces the whole task rather than
        // stacking on top of the page.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity login = start(restart);
        // Logout keeps the account, so the restarted login screen has it filled in.
        assertEquals("13800000001", text(login, R.id.login_account));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void forcedReloginSignsInWithTheGivenAccount() throws Exception {
        Activity page = openMine();
        epi(page, "relogin", "{\"mobile\":\"13800000004\",\"password\":\"Xmt@2024\",\"title\":\"账号已在别处登录，请重新登录\"}");
        // A second relogin while the first prompt is still up is refused with its own answer,
        // checked before the prompt is confirmed.
        String again = epi(page, "relogin", "{\"mobile\":\"13800000004\",\"password\":\"Xmt@2024\",\"title\":\"x\"}");
        assertTrue(answer(page, again).contains("重新登录提示已存在"));
        Dialog confirm = awaitConfirmDialog();
        confirm.findViewById(R.id.negativeButton).performClick();
        // The started login screen signs in with the mobile and password given to relogin, then
        // hands over to the home screen.
        Activity login = start(shadowOf(page).getNextStartedActivity());
        await(login::isFinishing);
        Activity home = next(login);
        assertTrue(home instanceof AppHomeActivity);
        assertEquals("13800000004", BaseSharedPreferences.getInstance(home).getString("LOGIN_ACCOUNT", ""));
    }

    @Test
    public void closeAppForgetsThePassword() throws Exception {
        Activity page = openMine();
        SecurityManager previous = System.getSecurityManager();
        // Turns `System.exit` into a `SecurityException`. `checkPermission` is emptied so every
        // other check passes, including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            epi(page, "closeApp", "{}");
        } catch (Exception expected) {
            // `epi` rethrows with the exit's `SecurityException` as its cause.
            assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof SecurityException);
        } finally {
            System.setSecurityManager(previous);
        }
        // `closeApp` has cleared `LOGIN_PASSWORD` before the exit is reached.
        assertEquals("", BaseSharedPreferences.getInstance(page).getString("LOGIN_PASSWORD", ""));
    }
}
