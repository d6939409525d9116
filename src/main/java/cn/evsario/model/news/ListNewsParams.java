/*
 * Request parameters for a paged news list: token, yqId and page number.
 */
package cn.evsario.model.news;

public class ListNewsParams {
    public String token;
    public String yqId;
    public int page;

    public ListNewsParams(String token, String yqId, int page) {
        this.token = token;
        this.yqId = yqId;
        this.page = page;
    }
}
