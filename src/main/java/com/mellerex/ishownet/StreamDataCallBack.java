package com.mellerex.ishownet;

/**
 * Registered through NET_SetStreamDataCallback; the nDataType values match the TYPE_ constants in
 * IShowNetSDK.
 */
public interface StreamDataCallBack
{
	/**
	 * 读流数据回调
	 * @param nDataType 1: 流信息 2: 数据 3: 读流失败 4: PTZ控制失败
	 * @param nDataLen 长度
	 */
	 void fStreamDataCallBack(int lUserID, int nDataType, byte[] byDataAddr, int nDataLen);
}
