package cn.evsario.model.app;

import java.io.Serializable;

/**
 * Description: app notification msg
 */

public class AppMsg implements Serializable {

    // app id
    public String appId;

    /**
     * None of these fields has a default, so each stays null until assigned.
     */
    public String sourceType;

    public String extend;

    public String title;

    public String dataId;
}
