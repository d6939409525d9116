/*
 * Serializable description of a main app version: numeric ver, display name, description, size and
 * download url, all set by the constructor.
 */
package cn.evsario.model.checkver;

import java.io.Serializable;

public class MainApkVer implements Serializable {
    /**
     * The version number is an int, while verName holds the text meant for display.
     */
    public int ver;
    public String verName;
    public String verDesc;
    public int apkSize;
    public String url;

    public MainApkVer(int ver, String verName, String verDesc, int apkSize, String url) {
        this.ver = ver;
        this.verName = verName;
        this.verDesc = verDesc;
        this.apkSize = apkSize;
        this.url = url;
    }
}
