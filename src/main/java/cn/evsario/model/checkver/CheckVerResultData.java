/*
 * Version check payload: main app info, a flag for checks started from JS, and a web app list that
 * starts empty.
 */
package cn.evsario.model.checkver;

import java.util.ArrayList;
import java.util.List;

public class CheckVerResultData {
    public MainApkVer mainApp;

    // 由JS发起的升级检查
    public boolean isCheckFromJS = false;

    public List<WebAppVer> apps = new ArrayList<>();
}
