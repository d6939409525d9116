/*
 * Lets the password checker show or hide the input hint.
 */
package cn.mellerex.pms.xmt.bootstrap.viewmodel;

/**
 * 密码输入是否符合要求的提示
 */
public interface CheackCallBack {

    void showTip();

    void hideTip();
}
