/*
 * Request body for checking a verification code sent to a mobile number: access id, client type,
 * signature, mobile and the code, all set by the constructor in that order.
 */
package cn.evsario.model.auth;

//{"accessId":"string", "clientType":"string", "signiture":"string", "mobile":"string", "identityCode":"string"}
public class CheckVerifyCodeParams {
    public String accessId;//	string	true	由平台分配给多彩机主的应用标识码
    public String clientType;//客户端类型标识
    public String signiture;//	sha1(“accessId+mobile”)
    public String mobile;
    public String identityCode;//验证码

    public CheckVerifyCodeParams(String accessId, String clientType, String signiture, String mobile, String identityCode) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.mobile = mobile;
        this.identityCode = identityCode;
    }
}
