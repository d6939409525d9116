/*
 * Reports whether root commands can run, by starting "su -c exit" and treating exit status 0 as
 * success; any exception, such as a missing su binary, returns false.
 */
package cn.evsario.core.utils;

public class ShellUtils {

    /**
     * 能否以 root 身份执行命令
     */
    public static boolean checkRootPermission() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "exit"});
            // waitFor blocks the calling thread until su exits, including any time spent waiting
            // on a root grant prompt.
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
