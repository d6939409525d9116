/*
 * Java binding to a native streaming library. The static block loads the library when the class is
 * initialised, and a synchronized lazy singleton gives access to native methods for init and
 * release, stream server login and logout, record search and playback, camera PTZ control and
 * status checks. Stream and search data are delivered to callback objects registered through the
 * two setter methods.
 */
package com.mellerex.ishownet;

public class IShowNetSDK 
{
	public static final int TYPE_STREAM_HEAD = 1;		//流信息
	public static final int TYPE_STREAM_DATA = 2;		//流数据
	public static final int TYPE_STREAM_FAILED = 3;		//读流失败
	public static final int TYPE_PTZ_FAILED = 4;		//PTZ云台控制失败
	public static final int TYPE_RECORD_FINISH = 5;		//录像查询完毕
	public static final int TYPE_NET_ERROR = 6;			//网络错误
	public static final int TYPE_NET_RECONNECT = 7;		//网络重连成功
	
	static IShowNetSDK netSdk = null;
	
	//获取sdk对象
	public synchronized static IShowNetSDK getInstance()
	{
		// Because getInstance is synchronized on the class, exactly one instance is created even
		// when threads race to the first call.
		if (netSdk == null)
		{
			netSdk = new IShowNetSDK();
		}
		return netSdk;
	}
	
	//加载so库
	static
	{
		// Runs at class initialisation, before getInstance can return, so a missing native library
		// fails on first use of the class.
		System.loadLibrary("iShowNet");
	}
	
	//SDK初始化
	public native boolean NET_SDK_Init(int nLogLevel);
	
	//反初始化
	public native void  NET_SDK_Release();
	
	//读流设置回调
	public native int NET_SetStreamDataCallback(StreamDataCallBack streamDataCallback,int dwUser);

	//流服务器登录
	public native int NET_StreamSvr_Login(String szServerIP, int wServerPort, String szUser, String szPwd, long dwUserID, int nStreamCount);
	
	//流服务器登出
	public native int NET_StreamSvr_Logout(int lLoginID);
	
	//查询录像文件列表返回
	public native int NET_SetRecordSearchCallback(SearchDataCallBack callback, int dwUser);
	
	//请求查询录像文件列表
	public native int NET_Record_Search(String szDeviceID, int nChannelID, String szUser, String szPwd, long nStartTime, long nEndTime, long dwUser);
	
	//查询后获取视频流
	public native int NET_Record_Stream(String szDeviceID, int nChannelID, String szUser, String szPwd, long nTime, String szFileName, int nType);
	
	//查询后操作视频流
	public native int NET_Record_Control(int lLoginID, long nTime);
	
	//摄像机云台控制
	public native int NET_Ptz_Control(int lLoginID,PTZCommand pPtzCommand);
	
	//检测设备状态
	public native boolean NET_Status_Check(int lLoginID, int nType);
}
