/*
 * Checks the app's upgrade paths against the test server. `publishApk` offers a newer main APK,
 * `publish` raises a web app's version, and signing in starts the version check. A newer APK is
 * offered in `NewVersionDialog` and downloaded to the path `FileDirs.apk` gives for its URL and
 * version. It is handed to the installer only when its signature matches the installed app's,
 * which `signBoth` arranges. Skipping a version and the home screen's own check on return are
 * covered too.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.CheckBox;

import cn.evsario.core.filesystem.FileDirs;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.mellerex.pms.xmt.config.NetConfig;
import cn.mellerex.pms.xmt.home.component.AppHomeActivity;
import cn.mellerex.pms.xmt.version.component.NewVersionDialog;
import cn.mellerex.pms.xmt.version.component.UpgradeProgressDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Upgrade: the main APK and the web apps against the server's versions. */
public class UpgradeTest extends AppTest {

    private static final String APK = "/apk/xmt-2.apk";

    /** The installed app and the downloaded APK carry the same signature. */
    private static void signBoth() {
        // The installed package info and the archive info for the download path get the same
        // one-element signature array, so the comparison after download matches.
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Signature signature = new Signature("308201a1");
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
        archive.signatures = new Signature[]{signature};
        // The path must be the one the download writes to (`NetConfig.SERVER` plus `APK`, version
        // 2.0.0), or the archive lookup finds nothing.
        shadowOf(pm).setPackageArchiveInfo(FileDirs.apk(Uri.parse(NetConfig.SERVER + APK), "2.0.0").getAbsolutePath(), archive);
    }

    private static Dialog awaitNewVersionDialog() throws Exception {
        // Polls until the newest dialog is a `NewVersionDialog` and is showing, since the check
        // runs after sign-in.
        await(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerMainVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        server().publishApk(2, "2.0.0", "修复牛只档案同步", APK);
        Activity home = signIn("13800000001", "Xmt@2024");
        Dialog offer = awaitNewVersionDialog();
        assertEquals("2.0.0", text(offer.findViewById(R.id.tvTitle)));
        assertEquals("修复牛只档案同步", text(((android.widget.ListView) offer.findViewById(R.id.lv_update_text)).getAdapter()
                .getView(0, null, null).findViewById(R.id.update_text_tv)));

        // Signatures are set before the download starts, so the check that follows it sees them.
        signBoth();
        offer.findViewById(R.id.positiveButton).performClick();
        Dialog install = awaitConfirmDialog();
        assertEquals(home.getString(R.string.newversion_down_tip), text(install.findViewById(R.id.tvMsg)));
        // the download's progress notification, finished: a tap installs
        android.app.Notification progress = shadowOf((android.app.NotificationManager)
                home.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(progress.contentIntent != null && (progress.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0);
        // In this confirm dialog, `negativeButton` starts the install.
        install.findViewById(R.id.negativeButton).performClick();
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void anApkSignedByAnotherIsDeletedAndNotInstalled() throws Exception {
        server().publishApk(2, "2.0.0", "修复", APK);
        signIn("13800000001", "Xmt@2024");
        // `signBoth` is not called here, so the downloaded file's signature does not match the
        // installed app's.
        awaitNewVersionDialog().findViewById(R.id.positiveButton).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        // The mismatched file is removed from the download path.
        assertTrue(!FileDirs.apk(Uri.parse(NetConfig.SERVER + APK), "2.0.0").exists());
        // No dialog follows the progress dialog, and no installer activity is started.
        assertTrue(ShadowDialog.getLatestDialog() == progress);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void skippedVersionIsNotOfferedAgain() throws Exception {
        server().publishApk(2, "2.0.0", "修复", APK);
        Activity home = signIn("13800000001", "Xmt@2024");
        Dialog offer = awaitNewVersionDialog();
        BaseSharedPreferences sp = BaseSharedPreferences.getInstance(home);
        // the sign-in check marks the upgrade after it has told the home screen
        await(() -> sp.getLong("UPDATE_AVAILABLE", 0) != 0);
        ((CheckBox) offer.findViewById(R.id.chk_istip)).setChecked(true);
        offer.findViewById(R.id.negativeButton).performClick();

        ShadowDialog.reset();
        // Reset to 0 so the next wait can tell when the second check has found the version.
        sp.setLong("UPDATE_AVAILABLE", 0);
        // the check that the home screen's return makes (checkMarkedUpgrade), started once the
        // sign-in check has ended: until then it is refused
        await(() -> AppExpApplication.getAppVersionManager().checkMainVer(true, false));
        // the second check has found the version again (and told the home screen)
        await(() -> sp.getLong("UPDATE_AVAILABLE", 0) != 0);
        // Runs any posted dialog work before asserting that the skipped version was not offered.
        ShadowLooper.idleMainLooper();
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof NewVersionDialog));
    }

    @Test
    public void withoutANewerVersionNothingIsOfferedAndThePageGetsTheWebAppVersions() throws Exception {
        Activity home = signIn("13800000001", "Xmt@2024");
        await(() -> "您已安装最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof NewVersionDialog));

        Activity page = openMineFrom(home);
        String id = epi(page, "checkVersion", "{\"autoUpdate\":false}");
        // first NO_RESULT, keeping the callback, then the list
        await(() -> evaluated(page).contains("'" + id + "',true,1,"));
        // The version list is JSON inside a script string, hence the escaped quotes; the wode app
        // is at version 1.
        assertTrue(evaluated(page), evaluated(page).contains("\\\"appId\\\":\\\"wode\\\",\\\"appVer\\\":\\\"1\\\""));
    }

    @Test
    public void newerWebAppVersionReplacesTheInstalledPackage() throws Exception {
        Activity home = signIn("13800000001", "Xmt@2024");
        // the sign-in check has ended, so the return's check is not refused as still running
        await(() -> "您已安装最新版本".equals(ShadowToast.getTextOfLatestToast()));
        Activity page = openMineFrom(home);
        server.publish("wode", "2");
        // Pausing and resuming the home screen runs its version check, which fetches wode version
        // 2.
        returnTo(home);
        // The page served for `MINE_PAGE` now comes from the replaced package.
        await(() -> read(shadowOf(webView(page)).getWebViewClient().shouldInterceptRequest(webView(page), NetConfig.MINE_PAGE)).contains("版本 2"));
        assertEquals("2", cn.evsario.api.store.AppStoreService.getInstance().getAppInstance("wode").currentVersion);
    }

    /** The home screen shows again (its onResume checks the versions). */
    private static void returnTo(Activity home) {
        ((AppHomeActivity) home).onPause();
        ((AppHomeActivity) home).onResume();
    }

    private static Activity openMineFrom(Activity home) throws Exception {
        // `abrogate` opens the next activity, and the helper returns once that activity has loaded
        // `MINE_PAGE`.
        click(home, R.id.abrogate);
        Activity mine = next(home);
        await(() -> NetConfig.MINE_PAGE.equals(loadedUrl(mine)));
        return mine;
    }
}
