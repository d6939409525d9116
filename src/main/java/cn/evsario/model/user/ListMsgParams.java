/*
 * Message-count request parameters: token and yqId, set by the constructor.
 */
package cn.evsario.model.user;

public class ListMsgParams {
    public String token;
    public String yqId;

    public ListMsgParams(String token, String yqId) {
        this.token = token;
        this.yqId = yqId;
    }
}
