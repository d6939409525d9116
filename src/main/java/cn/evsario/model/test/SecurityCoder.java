/*
 * Abstract class whose static block changes ADDFLAG from 0 to 1 when the class loads.
 */
package cn.evsario.model.test;

public abstract class SecurityCoder {
	
	private static Byte ADDFLAG = 0;// 一次标记位,当存储为false时为0,为true时重新存储为1
	static{
		
		if (ADDFLAG == 0) {
			SecurityCoder.ADDFLAG = 1;
		}
	}

}
