package cn.evsario.model.auth;

//  {"accessId":"string", "clientType":"string", "signiture":"string", "token":"string", "account":"string",
// "password":"string", "repassword":"string", "identityCode":"string"}

public class ForgetPwdParams {
    public String accessId;//	string	true	由平台分配给多彩机主的应用标识码
    public String clientType;//	string	true	客户端类型标识
    public String signiture;//	string	true	签名  sha1(accessId+clientType+account+token)
    public String account;//	string	true
    public String password;//	true
    public String repassword;//	true
    public String identityCode;//	true

    /**
     * Leaves password, repassword and identityCode null. Use the seven-argument form when those
     * are needed.
     */
    public ForgetPwdParams(String accessId, String clientType, String signiture, String account) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.account = account;
    }

    /**
     * Stores the values as given. Nothing here checks that password equals repassword.
     */
    public ForgetPwdParams(String accessId, String clientType, String signiture, String account, String password, String repassword, String identityCode) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.account = account;
        this.password = password;
        this.repassword = repassword;
        this.identityCode = identityCode;
    }
}
