package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.mellerex.pms.xmt.bootstrap.component.LoginActivity;
import cn.mellerex.pms.xmt.home.component.AppHomeActivity;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void signsInAndOpensTheHomeScreen() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.login_account, "13800000001");
        type(login, R.id.login_password, "Xmt@2024");
        click(login, R.id.login_action);
        await(login::isFinishing);
        Activity home = next(login);
        assertTrue(home instanceof AppHomeActivity);
    }
}
