package cn.evsario.model.auth;

//返回值{"retCode":"string", "retDesc":"string", "token":"string", "message":"string", "page": {}, "data": {}}
public class RegisterResult extends GZApiResult{
}
