/*
 * Paged notice-list request parameters: token, yqId and page, all set by the constructor.
 */
package cn.evsario.model.notice;

public class ListNoticeParams {
    public String token;
    public String yqId;
    public int page;

    public ListNoticeParams(String token, String yqId, int page) {
        this.token = token;
        this.yqId = yqId;
        this.page = page;
    }
}
