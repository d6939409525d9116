/*
 * Single callback fired when every requested permission is already granted.
 */
package cn.mellerex.pms.xmt.utils;

/**
 * 所需权限都已授予时回调
 */
public interface CheckPermissionCallBack {

    void hasPermission();
}
