/*
 * Declares the version operations that the upgrade dialogs and APKUpgradeActivity reach through
 * AppExpApplication.getAppVersionManager() for download, install and notification cleanup.
 */
package cn.mellerex.pms.xmt.version;

import cn.evsario.model.checkver.CheckVerResult;
import cn.evsario.model.checkver.WebAppVer;

import java.util.List;

import rx.Observable;

public interface AppVersionManager {

    Observable<List<WebAppVer>> checkWebAppVersion();

    void cleanUpgradeNotification();

    void installUpgradeAPK();

    boolean downloadLastAPK(CheckVerResult model);

    void checkMarkedUpgrade();

    boolean checkMainVer(boolean mIsPause, boolean showtip);
}
