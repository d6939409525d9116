/*
 * Mutable holder for one camera PTZ command: target device, user, priority, command code, command
 * property, horizontal and vertical speed, and serial address, which is handed to the native
 * control call.
 */
package com.mellerex.ishownet;

public class PTZCommand 
{
	/*摄像机ID*/
	public String DeviceID;
	/*用户名*/
	public String UserName;
	/*优先级*/
	public int Priority;
	/*云台命令*/
	public int PtzCmd;
	/*云台命令属性*/
	public int PtzCmdProperty;
	/*水平方向速度*/
	public int HrzSpeed;
	/*垂直方向速度*/
	public int VrtSpeed;
	/*rs232地址*/
	public int Rs232Addr;
	
	public PTZCommand(String DeviceID, String UserName, int Priority, int PtzCmd, int PtzCmdProperty, int HrzSpeed, int VrtSpeed, int Rs232Addr) 
	{
		this.DeviceID = DeviceID;
		this.UserName = UserName;
		this.Priority = Priority;
		this.PtzCmd = PtzCmd;
		this.PtzCmdProperty = PtzCmdProperty;
		this.HrzSpeed = HrzSpeed;
		this.VrtSpeed = VrtSpeed;
		this.Rs232Addr = Rs232Addr;
	}
	
	/**
	 * Sets only the device and user; every int field stays at 0 until it is assigned.
	 */
	public PTZCommand(String DeviceID, String UserName) 
	{
		this.DeviceID = DeviceID;
		this.UserName = UserName;
	}
}
