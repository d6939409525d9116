package cn.evsario.model.auth;

/**
 * 验证结果
 */

// {"retCode":"000000","retDesc":"验证成功"}

public class CheckVerifyCodeResult extends GZApiResult{
   // {"retCode":"获取验证码错误","message":"获取短信验证码错误.","token":null}
}
