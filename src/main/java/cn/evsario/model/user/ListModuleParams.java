/*
 * Module-list request parameters: token and yqId, both set by the constructor.
 */
package cn.evsario.model.user;

public class ListModuleParams {
    public String token;
    public String yqId;

    public ListModuleParams(String token, String yqId) {
        this.token = token;
        this.yqId = yqId;
    }
}
