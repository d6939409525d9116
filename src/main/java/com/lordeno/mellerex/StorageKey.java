/*
 * Storage key names for login flags, credentials, server address, user info and screen layout.
 * Each key is the result of Tools.encryptClient applied to a plain name, computed once when the
 * interface is first initialised.
 */
package com.lordeno.mellerex;

public interface StorageKey {

	// 是否自动登录
	public static String AOTO_LGON = Tools.encryptClient("auto_login_flag");
	// 是否记住密码
	public static String KEEP_PASS = Tools.encryptClient("keep_pass_flag");
	// 用户账号
	public static String USER_ACCOUNT = Tools.encryptClient("user_account");
	// 用户密码
	public static String USER_PWD = Tools.encryptClient("user_pwd");
	// 服务IP
	public static String SERVER_IP = Tools.encryptClient("server_ip");
	// 服务端口
	public static String SERVER_PORT = Tools.encryptClient("server_port");
	//登录用户信息
	public static String LOGIN_USER_INFO = Tools.encryptClient("login_user_info");
	//屏幕竖边排列或横边排列
	public static String SCREEN_PORTRAIT_LANDSCAPE = Tools.encryptClient("screen_portrait_landscape");
	
	
}
