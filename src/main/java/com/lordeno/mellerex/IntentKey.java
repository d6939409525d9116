/*
 * Plain string key constants for account, password, device, node, address and port values; as
 * interface fields they are implicitly static and final.
 */
package com.lordeno.mellerex;

public interface IntentKey  
{
	public static String USER_ACCOUNT = "user_account";
	public static String USER_PASSWORD = "user_password";
	public static String DEVICE_ID = "device_id";
	public static String NODE_ID = "node_id";
	public static String DEVICE_IP = "device_ip";
	public static String DEVICE_PORT = "device_port";
	public static String SLAVE_IP = "slave_ip";
    
    
}
