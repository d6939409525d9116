/*
 * Callback interface that receives record search results as a byte buffer with its length.
 */
package com.mellerex.ishownet;

public interface SearchDataCallBack 
{
	/**
	 * 录像查询回调
	 */
	void fSearchDataCallBack(int CallBackAPara, int CallBackType, byte[] XmlBufAddr, int XmlBufLen);
}
