package cn.evsario.model.auth;

/**
 * 忘记密码获取验证码返回数值
 */

//     "retCode": "000000",
//     "retDesc": "获取短信验证码成功"

public class ResponseVerification extends GZApiResult{

}
