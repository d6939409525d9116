/*
 * Payload of a login result: token, title flag, app manifests, tab definitions, main APK version,
 * user names and roles, company details, and yqId and yqName.
 */
package cn.evsario.model.auth;

import cn.evsario.model.app.AppManifest;
import cn.evsario.model.app.TabDefine;
import cn.evsario.model.checkver.MainApkVer;

import java.util.ArrayList;
import java.util.List;

public class AuthResultData {
    public String token;
    public boolean isShowTitle = true;
    /**
     * apps and tabs start as empty lists and isShowTitle starts as true; the constructors that
     * take arguments replace the lists with whatever is passed, null included.
     */
    public List<AppManifest> apps = new ArrayList<>();
    public List<TabDefine> tabs = new ArrayList<>();
    public MainApkVer mainApp;
    public String nickName;
    public String logo;
    public List<String> roles;
    public String realName;
    public String companyId;
    public String companyName;
    public String yqId;
    public String yqName;


    public AuthResultData() {
    }

    public AuthResultData(List<AppManifest> apps, List<TabDefine> tabs) {
        this.apps = apps;
        this.tabs = tabs;
    }

    public AuthResultData(String retCode, String retDesc, String token, List<AppManifest> apps, List<TabDefine> tabs) {
        this.token = token;
        this.apps = apps;
        this.tabs = tabs;
    }
}
