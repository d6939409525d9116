/*
 * Drives the signed-in home activity under Robolectric. Each test signs in through AppTest's
 * helpers, then checks the SI button, the page the web view loaded, the popup list of SIs, 我的,
 * search, the back key, the title-bar scan and the background service. Tests act on real views and
 * let the main looper run, so work the app posts has finished before an assertion. The saved SI
 * choice outlives the activity: after a switch, a fresh launch is expected to sign in by itself
 * and load that SI's page.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import cn.evsario.api.store.WEBConfig;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.home.component.WebAppActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home screen: the current SI's page, the SI switch, "我的", search, back and the title-bar scan. */
public class HomeTest extends AppTest {

    @Test
    public void showsTheCurrentSiPageAndSwitchesSi() throws Exception {
        Activity home = signIn("13800000001", "Xmt@2024");
        View si = home.findViewById(R.id.heat);
        assertEquals(View.VISIBLE, si.getVisibility());
        // The button's text is the current SI's name followed by " >".
        assertEquals("智慧牧场 >", text(home, R.id.heat));
        String page = loadedUrl(home);
        // The loaded URL is the assertion message, so a failure shows what was actually loaded;
        // the token is only checked to be present as a query parameter.
        assertTrue(page, page.startsWith(NetConfig.SERVER + "/si/xmt-si-1/index.html?accessToken="));

        // Position 1 in the popup list is expected to load NetConfig.MAIN_PAGE and relabel the
        // button.
        switchSi(home, 1);
        await(() -> NetConfig.MAIN_PAGE.equals(loadedUrl(home)));
        assertEquals("发情监测 >", text(home, R.id.heat));

        // the choice is remembered: the next start signs in by itself and opens that SI
        Activity again = launch();
        // With a stored session the launch activity finishes by itself instead of waiting for the
        // login form, and next() yields the activity it started.
        await(again::isFinishing);
        Activity next = next(again);
        await(() -> NetConfig.MAIN_PAGE.equals(loadedUrl(next)));
    }

    @Test
    public void siButtonAndMineAreOnTopAndTakeTaps() throws Exception {
        Activity home = signIn("13800000001", "Xmt@2024");
        // A real tap rather than performClick, so the test fails if another view covers the SI
        // button or 我的.
        tap(home, home.findViewById(R.id.heat));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        popup.dismiss();
        tap(home, home.findViewById(R.id.abrogate));
        assertTrue(next(home) instanceof WebAppActivity);
    }

    /** A finger on the screen at the view's centre: it reaches the view only if nothing lies over it. */
    private static void tap(Activity activity, View view) {
        // Idles 100 ms so a layout pass gives the view its position and size; without it both can
        // be zero and the tap lands in the window's corner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the layout runs
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at (40, 120) in the window, 200 wide and 60 high, is tapped at (140,
        // 150).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Events go to the decor view, so ordinary hit testing picks the view under the point.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms, well inside the long-press timeout, so it counts as a
        // click.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that the view posts on ACTION_UP, and whatever that click posts.
        ShadowLooper.idleMainLooper();
    }

    /** Chooses an SI in the list that the SI button opens. */
    private static void switchSi(Activity home, int position) {
        home.findViewById(R.id.heat).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_si);
        // Picking an item only selects it; the confirm button applies the choice.
        list.performItemClick(list, position, position);
        popup.getContentView().findViewById(R.id.btn_si_confirm).performClick();
    }

    @Test
    public void siButtonIsHiddenWithOneSi() throws Exception {
        // a choice saved when the account had more SIs
        AppExpApplication.getSp().setInt("SILOCATION13800000004", 2);
        Activity home = signIn("13800000004", "Xmt@2024");
        assertEquals(View.GONE, home.findViewById(R.id.heat).getVisibility());

        // links into a tab's menu that name no menu, or one before the first
        newIntent(home, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("epi://menu?tabId=1")));
        // Neither link should finish the home activity.
        newIntent(home, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("epi://menu?tabId=1&menu=-1")));
        assertFalse(home.isFinishing());
    }

    @Test
    public void mineOpensTheMinePageFromItsInstalledPackage() throws Exception {
        Activity home = signIn("13800000001", "Xmt@2024");
        click(home, R.id.abrogate);
        Activity mine = next(home);
        assertTrue(mine instanceof WebAppActivity);
        await(() -> NetConfig.MINE_PAGE.equals(loadedUrl(mine)));
        WebView webView = webView(mine);
        // The page is read through the client's request interception, so the content checked is
        // what the app serves for MINE_PAGE.
        String page = read(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, NetConfig.MINE_PAGE));
        assertTrue(page, page.contains("版本 1"));
    }

    @Test
    public void searchBackAndExit() throws Exception {
        Activity home = signIn("13800000001", "Xmt@2024");
        click(home, R.id.tv_search);
        // Search is handed to the page as a JavaScript call.
        assertEquals("javascript:goToSearchState()", loadedUrl(home));

        // Two history entries give the web view something to go back to.
        shadowOf(webView(home)).pushEntryToHistory("page-1");
        shadowOf(webView(home)).pushEntryToHistory("page-2");
        // With history, back steps the web view back once and the key is not reported as handled.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) == false);
        assertEquals(1, shadowOf(webView(home)).getGoBackInvocations());
        shadowOf(webView(home)).setCanGoBack(false);

        // With no history, the first press only shows the exit toast.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出小牧童", latestToast());
        // A second press right after is handled, which is the exit path.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void titleBarScanShowsInTheMallAndHandsTheCodeToItsPage() throws Exception {
        Activity home = signIn("13800000001", "Xmt@2024");
        View scan = home.findViewById(R.id.saosao);
        switchSi(home, 2);
        // Position 2 is the SI whose page lives under NetConfig.MALL.
        await(() -> loadedUrl(home).startsWith(NetConfig.MALL + "index.html?accessToken="));
        // The scan button's visibility follows the visited-history callback, so the test must
        // report the visit.
        visitLoadedPage(home);
        assertEquals(View.VISIBLE, scan.getVisibility());
        tap(home, scan);
        // The scanned code goes back to the page through deviceCodeScannedCallback.
        ScanTest.scan(home, ScanTest.qrImage("EAR-TAG-42"));
        assertEquals("javascript:AppHost.deviceCodeScannedCallback('EAR-TAG-42')", loadedUrl(home));

        switchSi(home, 0);
        await(() -> loadedUrl(home).startsWith(NetConfig.SERVER + "/si/xmt-si-1/"));
        visitLoadedPage(home);
        // On the first SI's page the scan button is hidden again.
        assertEquals(View.GONE, scan.getVisibility());
    }

    /** What the browser tells when it has gone to the page loaded last (Robolectric's web view only records it). */
    private static void visitLoadedPage(Activity home) {
        WebView webView = webView(home);
        // False marks the visit as not a reload.
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, loadedUrl(home), false);
    }

    @Test
    public void theBackgroundServiceRefreshesTheSiSession() throws Exception {
        Activity home = signIn("13800000001", "Xmt@2024");
        // Signing in starts LongRunningService; Robolectric only records the intent, so the test
        // builds and runs the service itself.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(cn.mellerex.pms.xmt.bootstrap.component.LongRunningService.class.getName(), service.getComponent().getClassName());
        org.robolectric.Robolectric.buildService(cn.mellerex.pms.xmt.bootstrap.component.LongRunningService.class, service)
                .create().startCommand(0, 1);
        // The test server records, per phone number, the accounts whose shop session was
        // refreshed.
        await(() -> server.shopSessions.contains("13800000001"));
    }
}
