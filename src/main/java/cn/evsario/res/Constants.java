/*
 * Holds one shared timeout constant, the wait limit in seconds.
 */
package cn.evsario.res;

public class Constants {
    /*
     *超时等待时间（秒）
     */
    public static final int WAIT_SECOND = 3;
}
