package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.evsario.api.store.BaseStoreService;
import cn.evsario.api.store.WEBConfig;
import cn.evsario.core.filesystem.FileDirs;
import cn.evsario.core.utils.ProgressNotificationWrapper;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.evsario.core.widget.WePiEditText;
import cn.evsario.core.widget.dialog.ConfirmDialog;

import com.lordeno.mellerex.JsonPreference;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StandInServer;

/**
 * Runs the app as Android does, against the stand-in server on this machine. Robolectric creates
 * the Application anew for each test in the same class loader, so what a real process holds
 * once (the default EventBus, the singletons over the old Application) is reset before each test
 * creates it (lazily, when the test first needs it).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    public static StandInServer server;

    @Before
    public void resetProcess() throws Exception {
        // Work that an earlier test left running in the background (a version check, a download)
        // ends first, as it may touch the default EventBus.
        Thread.sleep(300);
        if (server != null) {
            server.reset();
        }
        clear(EventBus.class, "defaultInstance");
        BaseSharedPreferences.destroy();
        clear(JsonPreference.class, "instance");
        clear(BaseStoreService.class, "helper");
        ((Map<?, ?>) field(BaseStoreService.class, "INSTANCES").get(null)).clear();
        clear(ProgressNotificationWrapper.class, "instance");
        clear(FileDirs.class, "instance");
        ((Map<?, ?>) field(android.support.v4.content.FileProvider.class, "sCache").get(null)).clear();
        WEBConfig.REQUEST_HTTP_NEETMMS = false;
        WEBConfig.beforeUrl = "";
        WEBConfig.SiList = null;
        RuntimeEnvironment.getApplication();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        field(type, name).set(null, null);
    }

    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer().start(StandInServer.PORT);
        }
        return server;
    }

    /** The activity that the launcher intent names, started and resumed. */
    public static Activity launch() throws Exception {
        server();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.WeakHashMap<>();

    /** Android destroys the activity after it finished. */
    public static void destroy(Activity activity) {
        controllers.get(activity).pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Android hands the running activity a new intent (onNewIntent), as for an NFC tag. */
    public static void newIntent(Activity activity, Intent intent) {
        controllers.get(activity).newIntent(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity that from started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        return start(intent);
    }

    /** Runs the main looper until the condition holds (network answers come back on it). */
    public static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Signs in from the launcher and answers the home screen, once it shows its SI page. */
    public static Activity signIn(String account, String password) throws Exception {
        Activity login = launch();
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        clickThrottled(login, R.id.login_action);
        await(login::isFinishing);
        Activity home = next(login);
        await(() -> WEBConfig.beforeUrl.startsWith("http") && WEBConfig.beforeUrl.equals(loadedUrl(home)));
        return home;
    }

    /** Signs in and opens the "我的" web app (WebAppActivity), its package installed. */
    public static Activity openMine() throws Exception {
        Activity home = signIn("13800000001", "Xmt@2024");
        click(home, R.id.abrogate);
        Activity mine = next(home);
        await(() -> cn.mellerex.pms.xmt.config.NetConfig.MINE_PAGE.equals(loadedUrl(mine)));
        return mine;
    }

    private static int callbackIds;

    /** The page's call cordova.exec(success, fail, "Epi", action, [args]); answers its callback id. */
    public static String epi(Activity page, String action, String args) throws Exception {
        String id = "Epi" + ++callbackIds;
        callPage(page, "_cordovaNative", "exec", "Epi", action, id, "[" + args + "]");
        return id;
    }

    /** A small JPEG photo in a temporary file. */
    public static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 90, 40));
        File file = File.createTempFile("cow", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The JavaScript that the app sent back to the page for that call. */
    public static String answer(Activity page, String callbackId) throws Exception {
        await(() -> evaluated(page) != null && evaluated(page).contains("'" + callbackId + "'"));
        return evaluated(page);
    }

    public static String evaluated(Activity page) {
        return shadowOf(webView(page)).getLastEvaluatedJavascript();
    }

    /** The first web view under the activity's window. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last URL (or javascript:) that the app loaded into the activity's web view. */
    public static String loadedUrl(Activity activity) {
        WebView webView = webView(activity);
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    /** Calls a method of an object that the app hands to a page as a JavaScript interface. */
    public static void callPage(Activity activity, String bridge, String method, Object... args) throws Exception {
        Object target = shadowOf(webView(activity)).getJavascriptInterface(bridge);
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(target, args);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + bridge + "." + method);
    }

    /** The text of the latest toast, plain or the app's own (layout_custom_toast). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view != null ? text(view.findViewById(R.id.tv_toast_content)) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static String read(android.webkit.WebResourceResponse response) {
        try {
            return new String(response.getData().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The confirm dialog that shows next. */
    public static Dialog awaitConfirmDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static String text(View view) {
        return view instanceof WePiEditText ? ((WePiEditText) view).getText() : ((TextView) view).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        ((TextView) view.findViewById(R.id.common_edittext)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A click on a button that takes one click a second (RxView throttleFirst, in real time). */
    public static void clickThrottled(Activity activity, int id) throws InterruptedException {
        Thread.sleep(1000);
        click(activity, id);
    }
}
