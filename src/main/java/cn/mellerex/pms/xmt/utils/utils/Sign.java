/*
 * Builds an MD5 request signature from the HTTP method, the URL's host and path, the parameters
 * sorted by name, and a fixed key, and returns it as 32 lowercase hex characters.
 */
package cn.mellerex.pms.xmt.utils.utils;

import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Sign {
	public static String generateSign(String method, String urlStr, Map<String, Object> paramMap){
	    String m_secretKey = "YOUR_SECRET_KEY";
	    //默认需添加的参数
        paramMap.put("accessId", "YOUR_ACCESS_ID");
             paramMap.put("clientType", "app");

             //参数转换成List,按参数名按照字母进行排序
        List<Map.Entry<String, Object>> mappingList = new ArrayList<Map.Entry<String, Object>>(paramMap.entrySet());  
        Collections.sort(mappingList, new Comparator<Map.Entry<String, Object>>() {
            @Override  
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return o1.getKey().toString().compareTo(o2.getKey());
            }
        });
            
        //参数拼接成字符串
        String params = "";
        for(Map.Entry<String, Object> mapping : mappingList){
            if (mapping.getValue() == null) {
                continue;
            }
            // Null and array values are skipped. Other values are appended as key=value with no
            // separator: a=1 and b=2 sort as a, accessId, b, clientType and give
            // a=1accessId=...b=2clientType=app.
            if (!mapping.getValue().getClass().isArray()) {
                params += mapping.getKey() + "=" + mapping.getValue().toString();
            } 
        }
		String md5Str;
		try {
			URL url = new URL(urlStr);
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			// Only host and path are signed, so the query string and port are not part of the
			// message.
			byte[] md5Value = md5.digest((method + url.getHost() + url.getPath() + params + m_secretKey).getBytes("UTF-8"));//封装要摘要的消息
			md5Str = new BigInteger(1, md5Value).toString(16);//16进制的摘要字符串
			// BigInteger drops leading zeros, so a digest whose first byte is 0x0f gives 31 hex
			// digits and gets one 0 prepended.
			while (md5Str.length() < 32) {//补足32位
	             md5Str = "0" + md5Str;
	        }
		} catch (Exception e) {
			// Any failure, such as a malformed URL, yields an empty signature instead of an
			// exception.
			md5Str = "";
		}
		
		return md5Str;
	}
}
