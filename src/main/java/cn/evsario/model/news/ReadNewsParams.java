/*
 * Request parameters for reading one news item; the constructor takes token, noticeId, yqId and
 * companyId in that order.
 */
package cn.evsario.model.news;

public class ReadNewsParams {
    public String token;
    public String noticeId;
    public String yqId;
    public String companyId;

    public ReadNewsParams(String token, String noticeId, String yqId, String companyId) {
        this.token = token;
        this.noticeId = noticeId;
        this.yqId = yqId;
        this.companyId = companyId;
    }
}
