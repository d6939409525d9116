/*
 * Request holder pairing a token with an idCard, both set through the constructor.
 */
package cn.evsario.model.auth;

public class WorkmenArchivesParams {
    public String token;
    public String idCard;

    public WorkmenArchivesParams(String token, String idCard) {
        this.token = token;
        this.idCard = idCard;
    }
}
