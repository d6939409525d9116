/*
 * Logout request body that holds only the token.
 */
package cn.evsario.model.auth;

public class LogoutParams {
    public String token;

    public LogoutParams(String token) {
        this.token = token;
    }
}
