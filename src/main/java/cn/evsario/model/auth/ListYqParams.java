/*
 * Request body carrying only the token for listing yq entries.
 */
package cn.evsario.model.auth;

public class ListYqParams {
    public String token;

    public ListYqParams(String token) {
        this.token = token;
    }
}
