/*
 * Serializable record of one web app version: id, version text and description, set by the
 * constructor. The version is a String, not a number.
 */
package cn.evsario.model.checkver;

import java.io.Serializable;

public class WebAppVer implements Serializable {
    public String appId;
    public String appVer;
    public String verDesc;

    public WebAppVer(String appId, String appVer, String verDesc) {
        this.appId = appId;
        this.appVer = appVer;
        this.verDesc = verDesc;
    }
}
