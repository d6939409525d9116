/*
 * Hosts the APK install step in a transparent Activity. createLaunchIntent packs a show-tip flag
 * and an optional file path into extras. onCreate reads the flag and either shows a confirmation
 * dialog or installs at once through the AppVersionManager. The confirmation dialog can be shown
 * from any Context: confirming installs and clears the upgrade notification, while cancelling
 * clears it and then ends the whole process. Both dialog buttons finish the host when it is an
 * Activity.
 */
package cn.mellerex.pms.xmt.version.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.version.AppVersionManager;
import cn.evsario.core.utils.ProgressNotificationWrapper;
import cn.evsario.core.widget.dialog.ConfirmDialog;

import java.io.File;

/**
 * Shows the install prompt for a downloaded APK, or installs it directly when silent.
 */
public class APKUpgradeActivity extends AppCompatActivity {

    public static final String INSTALL_PATH = "INSTALL_PATH";
    public static final String NEED_SHOW_INSTALL_TIP = "showInstallTip";

    /**
     * The stored flag is the inverse of isSilent, so a silent launch (true) stores false and goes
     * straight to installUpgradeAPK. The path is added only when file is non-null, and
     * checkInstallNewApk reads only the flag.
     */
    public static Intent createLaunchIntent(File file, boolean isSilent) {
        final Intent intent = new Intent(AppExpApplication.getInstance(), APKUpgradeActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        Bundle bundle = new Bundle();
        bundle.putBoolean(NEED_SHOW_INSTALL_TIP, !isSilent);
        if (file != null) {
            bundle.putString(INSTALL_PATH, file.getAbsolutePath());
        }
        intent.putExtras(bundle);
        return intent;
    }

    public static void showConfirmInstallDialog(final Context ctx) {
        final ConfirmDialog installDialog = new ConfirmDialog(ctx,
                ctx.getString(R.string.common_prompt),
                ctx.getString(R.string.newversion_down_tip),
                true
        );
        installDialog.setOKListener(() -> {
            final AppVersionManager appVerMgr = AppExpApplication.getAppVersionManager();
            appVerMgr.installUpgradeAPK();
            appVerMgr.cleanUpgradeNotification();
            installDialog.dismiss();
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
        });
        // Declining does more than close the dialog: after clearing the notification and
        // finishing, relaunch ends the process, so the app stops entirely.
        installDialog.setCancelListener(() -> {
            AppExpApplication.getAppVersionManager().cleanUpgradeNotification();
            installDialog.dismiss();
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
            relaunch();
        });
        // Below API 14 the window is raised to the system alert type, so the dialog can appear
        // even when ctx is not an Activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            installDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Back is consumed and the dialog is not cancelable, so the OK and cancel buttons are the
        // only ways out.
        installDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        return false;
                }
            }
        });
        installDialog.setCancelable(false);
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.show();
    }

    /**
     * Kills the current process by its own pid; System.exit(1) follows in case the process is
     * still running.
     */
    private static void relaunch() {
        //结束当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    private void initView() {
        // The Activity draws only a full-size transparent layout that hosts the dialog or the
        // silent install, and outside touches do not finish it.
        setFinishOnTouchOutside(false);

        LinearLayout mainLayout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(params);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(mainLayout);

        checkInstallNewApk();
    }

    private void checkInstallNewApk() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras nothing happens and the transparent Activity stays open. The progress
        // notification is cleared before either branch. A missing flag counts as false, which
        // means a silent install followed by finish().
        if (bundle != null) {
            ProgressNotificationWrapper.getInstance(this).clean();
            final boolean needShowInstallTip = bundle.getBoolean(NEED_SHOW_INSTALL_TIP, false);
            if (needShowInstallTip) {
                showConfirmInstallDialog(this);
            } else {
                AppExpApplication.getAppVersionManager().installUpgradeAPK();
                finish();
            }
        }
    }
}
