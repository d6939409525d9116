/*
 * Holds a fixed text used to mark external interface addresses.
 */
package cn.mellerex.pms.xmt.utils;

public class Constants {

    /** 平安牧场外部接口地址中的标识 */
    public static final String INTERFACE_PSAQH_URL = "psaqh";
}
