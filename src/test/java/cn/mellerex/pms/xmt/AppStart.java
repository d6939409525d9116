package cn.mellerex.pms.xmt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The README's start command: the stand-in server, then the app from its launcher activity.
 * With -Daccount and -Dpassword it signs in on the login screen. It prints the texts that the
 * screen shows and writes a screenshot whose path it prints.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        // Without -Daccount the login screen itself is printed and captured.
        String account = System.getProperty("account");
        if (account != null) {
            type(screen, R.id.login_account, account);
            // A missing -Dpassword types an empty password.
            type(screen, R.id.login_password, System.getProperty("password", ""));
            click(screen, R.id.login_action);
            // A final local copy, so the lambda below can use the login activity while screen is
            // reassigned.
            Activity login = screen;
            // Either login succeeded and the activity is finishing, or the tips line shows an
            // error text; either way the wait ends.
            await(() -> login.isFinishing() || !text(login, R.id.tv_login_tips).isEmpty());
            if (login.isFinishing()) {
                // The next screen is started only after a successful login; on failure the login
                // screen, with its tips, is what gets printed.
                screen = next(login);
                // A second of real time for background work, then await(() -> true) idles the main
                // looper once, so the new screen can show what came back.
                Thread.sleep(1000);
                await(() -> true);
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(root);
        // Sized to the window's root view as laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, then made absolute so the printed path can be opened
        // from anywhere.
        File png = new File("target/start/screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
