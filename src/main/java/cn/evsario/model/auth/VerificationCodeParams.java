/*
 * Carries a phone number and an optional flag, and the one-argument constructor leaves flag null.
 */
package cn.evsario.model.auth;

public class VerificationCodeParams {
    public String phone;
    public String flag;

    public VerificationCodeParams( String phone) {
        this.phone = phone;
    }

    public VerificationCodeParams( String phone,String flag) {
        this.phone = phone;
        this.flag = flag;
    }




}
