package cn.evsario.core.utils;

import android.content.Context;

/**
 *  WePiEE系统APK安装的智能处理
 */
public class APKSmartInstall {

    /**
     * 安装状态
     */
    private static final int INSTALL_ERR = -3;
    private static final int INSTALL_SUC =  8888;


    /**
     * 安装一个实现了 IInstallApk接口的APK文件
     * @param filePath      APK安装文件路径
     * @param installApk    接口回调实例
     * @return  8888:成功; -3:失败;
     */
    public int install(Context context , String filePath, IInstallApk installApk) {
        //安装
        IRootMobile rootApk = null;
        // Only an IRootMobile caller gets the before and after callbacks.
        if (installApk instanceof  IRootMobile) {
            rootApk = (IRootMobile) installApk;
        }
        //flag
        int flag;
        //普通安装
        if (null == rootApk) {
            boolean isRoot = ShellUtils.checkRootPermission();
            if (PackageUtils.isSystemApplication(context) || isRoot) {
                //具有root权限或本身是系统应用, 且获得了root权限
                flag = -110;
                if (1 != flag) {
                    flag = installNormal(context, filePath, installApk);
                }
                return flag;
            }
        }
        //具有Root安装能力
        else {
            // This runs before the root check. onValRootAfter runs only for a system app or a
            // granted root, and always before installing.
            rootApk.onValRootBefore();
            boolean isRoot = ShellUtils.checkRootPermission();
            //具有root权限或本身是系统应用, 且获得了root权限
            if  (PackageUtils.isSystemApplication(context) || isRoot) {
                flag = -110;
                rootApk.onValRootAfter();
                if (1 != flag) {
                    flag = installNormal(context, filePath, installApk);
                }
                return flag;
            }
        }
        //普通安装
        flag = installNormal(context, filePath, installApk);
        return flag;
    }


    /**
     * 普通安装
     */
    private int installNormal(Context context, String filePath, IInstallApk installApk) {
        // Maps the boolean install result to 8888 or -3, and tells the caller.
        boolean installed = PackageUtils.installNormal(context, filePath);
        if (installed) {
            installApk.onInstallSuccess();
        } else {
            installApk.onInstallFail();
        }
        return installed ? INSTALL_SUC : INSTALL_ERR;
    }


    /**
     * @title WePiEE系统的Root安装接口
     */
    public static interface IRootMobile extends IInstallApk{

        /**
         * 在Root检测前调用
         */
        void onValRootBefore();

        /**
         * 在Root检测后调用
         */
        void onValRootAfter();

    }


    /**
     * @title  安装接口
     */
    public static interface IInstallApk {

        /**
         * APK安装成功
         */
        void onInstallSuccess();

        /**
         * APK安装失败
         */
        void onInstallFail();

    }


}
