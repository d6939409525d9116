package cn.evsario.model.auth;

/**
 * 重置密码
 */

//{"accessId":"string","clientType":"string", "signiture":sha1(accessId+account+token),"token":"string",
// "oldPasswd":"string", "password":"string"}

public class ResetPwdParams {

    public String accessId;//	string	true	由平台分配给多彩机主的应用标识码
    public String clientType;//	string	true	客户端类型标识
    public String signiture;//	string	true	签名	 sha1(accessId+account+token)
    public String token;
    public String oldPasswd;//	string	true	原始密码
    public String password;//	string	true	设置新密码

    /**
     * The old and new passwords go in the same request. The caller computes the signature from
     * accessId, account and token before construction.
     */
    public ResetPwdParams(String accessId, String clientType, String signiture, String token, String oldPasswd, String password) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.token = token;
        this.oldPasswd = oldPasswd;
        this.password = password;
    }
}
