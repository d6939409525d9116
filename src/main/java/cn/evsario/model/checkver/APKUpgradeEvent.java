/*
 * Describes one state of an app package upgrade: its stage, progress, message and downloaded file,
 * tied to the version info given to the constructor.
 */
package cn.evsario.model.checkver;

import java.io.File;

/**
* APK主应用需要下载更新事件
*/
public class APKUpgradeEvent {
    /**
     * The stage values do not follow flow order: start install is 2, download finished is 3 and
     * failure is -1.
     */
    public static final int STAGE_DOWNLOADING= 1;
    public static final int STAGE_DOWNLOAD_FINISHED = 3;
    public static final int STAGE_START_INSTALL = 2;
    public static final int STAGE_FAIL = -1;

    public MainApkVer upgradeInfo;

    public APKUpgradeEvent(MainApkVer upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public int progress;

    public int stage;

    public String msg;

    public File apk;
}
