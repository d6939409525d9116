/*
 * Runs the video part from its own launcher entry. `play` sends the stream library's log to a
 * fresh temp file through the `ishownet.log` property, starts `MainActivity`, opens
 * `HKRenderActivity` and fires the surface callbacks by hand. Each test then acts on the render
 * screen and reads that log, matching login, stream, ptz and logout lines. A regex backreference
 * ties each stream or logout line to the handle its login reported.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lordeno.mellerex.HKRenderActivity;
import com.lordeno.mellerex.show.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** Camera video: the video entry, the stream login and player, PTZ, stream switch, orientation, close. */
public class VideoTest extends AppTest {

    /**
     * Set anew by each `play` call, so `log()` reads only the current test's output.
     */
    private File log;

    /** The video part's own launcher entry, then "play". */
    private HKRenderActivity play() throws Exception {
        log = File.createTempFile("ishownet", ".log");
        System.setProperty("ishownet.log", log.getPath());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // `MainActivity` must be a launcher entry of the app's own package, not only reachable by
        // class name.
        assertTrue(entries.stream().anyMatch(e -> MainActivity.class.getName().equals(e.activityInfo.name)));
        Activity main = start(new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        click(main, R.id.btn_play_video);
        HKRenderActivity render = (HKRenderActivity) next(main);
        // the surface is created, so the player can play the stream
        SurfaceView surface = (SurfaceView) render.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric's fake holder does not call its callbacks by itself, so each registered one
        // gets `surfaceCreated` here.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return render;
    }

    /** A tap on the PTZ pad, at a point given in multiples of its radius from its top-left corner. */
    private static void press(Activity render, float x, float y) {
        android.view.View pad = render.findViewById(R.id.rl_circle);
        int[] at = new int[2];
        pad.getLocationOnScreen(at);
        // Offsets are scaled by the pad's radius. With a 200-pixel pad, `r` is 100 and `press(0.2,
        // 1)` touches 20 right of and 100 below the top-left corner: on the left side, halfway
        // down.
        float r = pad.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + x * r, at[1] + y * r, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at[0] + x * r, at[1] + y * r, 0));
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    @Test
    public void playsTheStreamOfTheDevice() throws Exception {
        HKRenderActivity render = play();
        await(() -> surfaceWidth(render) > 0);
        String log = log();
        assertTrue(log, log.matches("(?s).*login (\\d+) 127.0.0.1:11000 device 12000542 user demo_user stream 0\n.*stream \\1 sent.*"));
        // 1280x720 fitted to the screen's width
        int width = surfaceWidth(render);
        // Height follows the 1280x720 ratio: a width of 1080 gives 1080*720/1280 = 607, and the
        // delta of 1 allows for rounding.
        assertEquals(width * 720 / 1280, render.findViewById(R.id.surfaceView).getLayoutParams().height, 1);
    }

    private static int surfaceWidth(Activity render) {
        return render.findViewById(R.id.surfaceView).getLayoutParams().width;
    }

    @Test
    public void ptzButtonsSendTheirCommands() throws Exception {
        HKRenderActivity render = play();
        press(render, 0.2f, 1f);      // left arrow of the pad
        press(render, 1f, 0.25f);     // top arrow
        click(render, R.id.iv_zoomTimesPlus);
        click(render, R.id.iv_zoomFocusMinus);
        // the PTZ lines, without the handle (the stream thread logs beside them)
        String log = log().replaceAll("(?m)^(?!ptz).*\\n", "").replaceAll("ptz \\d+ ", "ptz ");
        // Each command is followed by a `ptz 10` line, in the order the pad was pressed.
        assertTrue(log, log.contains("ptz 23 device 12000542\nptz 10 device 12000542\nptz 21 device 12000542\nptz 10"));
        assertTrue(log.contains("ptz 15 device 12000542\nptz 10") && log.contains("ptz 12 device 12000542\nptz 10"));
    }

    @Test
    public void subStreamLogsInAgainAndCloseLogsOut() throws Exception {
        HKRenderActivity render = play();
        await(() -> surfaceWidth(render) > 0);
        click(render, R.id.ll_codeStream);
        click(render, R.id.ll_subCode);
        // Switching to the sub stream logs in again with stream 1.
        await(() -> log().matches("(?s).*login (\\d+) [^\n]* stream 1\n.*stream \\1 sent.*"));
        // The main stream's handle was logged out before that.
        assertTrue(log(), log().matches("(?s).*login (\\d+) 127.0.0.1:11000 device 12000542 user demo_user stream 0\n.*logout \\1\n.*"));

        click(render, R.id.ll_close);
        assertTrue(render.isFinishing());
        // The sub stream's logout is checked only after the activity is destroyed.
        destroy(render);
        assertTrue(log(), log().matches("(?s).*login (\\d+) [^\n]* stream 1\n.*logout \\1\n.*"));
    }

    @Test
    public void orientationSwitchIsRemembered() throws Exception {
        HKRenderActivity render = play();
        click(render, R.id.switch_landscope_portrail);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, render.getRequestedOrientation());
        // A new render screen from the same intent switches to portrait on its first click, so the
        // landscape choice was kept.
        HKRenderActivity again = (HKRenderActivity) start(render.getIntent());
        click(again, R.id.switch_landscope_portrail);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, again.getRequestedOrientation());
    }
}
