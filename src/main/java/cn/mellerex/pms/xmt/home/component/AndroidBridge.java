/*
 * Keeps the given Context and writes log entries when built and when changeNavbarBackground
 * receives a color, which is the only information it records.
 */
package cn.mellerex.pms.xmt.home.component;

import android.content.Context;
import android.util.Log;

public class AndroidBridge {

	private String TAG="";
	private Context activity;
	public AndroidBridge(Context activity){
		this.activity=activity;
		Log.i(TAG, "AndroidBridge: ");
	}
	 public  void changeNavbarBackground(String color) throws NoSuchFieldException, IllegalArgumentException,
	    IllegalAccessException {

		Log.i(this.getClass().getSimpleName(), "changeNavbarBackground "+color);
	}
}
