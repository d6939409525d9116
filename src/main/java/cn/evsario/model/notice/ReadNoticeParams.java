/*
 * Read-notice request fields, set one by one since there is no constructor.
 */
package cn.evsario.model.notice;

public class ReadNoticeParams {
    public String token;
    public String yqId;
    public String companyId;
    public String noticeId;
}
