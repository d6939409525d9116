/*
 * Carries account, password, repassword and identityCode for a request. The constructor takes them
 * in that order, so swapping the two password arguments goes unnoticed.
 */
package cn.evsario.model.auth;

public class UpdatePwdParams {
    public String account;

    public String password;
    public String repassword;
    public String identityCode;

    public UpdatePwdParams(String account, String password, String repassword,String identityCode) {
        this.account = account;

        this.password = password;
        this.repassword = repassword;
        this.identityCode = identityCode;
    }
}
