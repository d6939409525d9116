/*
 * Throws if ActivityThread or its mInstrumentation field cannot be found, letting callers check
 * before the reflection in AndroidHack.
 */
package cn.evsario.hack;

/**
 * 检查拦截系统调用所需的隐藏类是否存在
 */
public class SysHacks {

    public static void defineAndVerify() throws Exception {
        Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
    }
}
