/*
 * Single-method callback receiving a request result as a string.
 */
package cn.mellerex.pms.xmt.bootstrap.viewmodel;

/**
 * 请求结果回调，失败或没有结果时为 ""
 */
public interface CallBack {

    void callback(String parms);
}
