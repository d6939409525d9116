/*
 * Callback that reports a page's URL and its integer load progress.
 */
package cn.mellerex.pms.xmt.home.component;

/**
 * 表示webapp页面加载的进度情况
 */
public interface OnPageLoadProgress {

    public void onProgress(String url, int progress);

}
