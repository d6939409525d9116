/*
 * Holds a response made of a code, a description, a nested user record, a page and a token. It
 * also offers static helpers that turn any Serializable object into an uppercase hex string and
 * back, so an object can be stored as plain text. saveObject serializes the object and passes the
 * bytes to bytesToHexString. readObject reverses this: it parses the text with StringToBytes and
 * then deserializes the result. saveObject reports failure with an empty string, and readObject
 * returns null for an empty key or a caught exception.
 */
package cn.evsario.model.auth;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class TestResult implements Serializable {
    /**
     * Fixed serialization version, so hex strings saved from TestResult stay readable for as long
     * as the class stays compatible.
     */
    private static final long serialVersionUID = 1L;
    public String retCode;
    public String retDesc;
    public UserData data;
    public String page;
    public String token;

    public TestResult(String retCode, String retDesc, UserData data, String page, String token) {
        this.retCode = retCode;
        this.retDesc = retDesc;
        this.data = data;
        this.page = page;
        this.token = token;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, and data is printed through
        // UserData.toString.
        return "TestResult{" +
                "retCode='" + retCode + '\'' +
                ", retDesc='" + retDesc + '\'' +
                ", data=" + data +
                ", page='" + page + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * 保存obj对象
     *
     * @param obj 要保存的对象
     * @return 对象序列化后的十六进制字符串，失败时返回空字符串
     */
    public static String saveObject(Object obj) {
        String result;
        try {
            // Serialization goes into an in-memory buffer only, so nothing is written to storage
            // here.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
// 将对象写入字节流
            os.writeObject(obj);
// 从字节流中读取字节数组
            byte[] buf = bos.toByteArray();
            // Each serialized byte becomes two hex characters, so the string is twice the byte
            // count in length.
            result = bytesToHexString(buf);
        } catch (IOException e) {
            // Any IOException gives the caller an empty string rather than null. This includes
            // NotSerializableException, thrown when obj or an object it refers to is not
            // Serializable.
            e.printStackTrace();
            Log.e("", "保存obj失败");
            result = "";
        }
        return result;
    }

    /**
     * 字节数组转换为十六进制字符串
     *
     * @param bArray 传入数组参数
     * @return 字节数组的十六进制字符串
     */
    public static String bytesToHexString(byte[] bArray) {
        String result;
        // A null array maps to null and an empty array maps to an empty string, so callers can
        // tell the two apart.
        if (bArray == null) {
            result = null;
        } else if (bArray.length == 0) {
            result = "";
        } else {
            // The initial capacity is one char per byte, and the buffer grows as needed to hold
            // the two chars per byte that are appended.
            StringBuffer sb = new StringBuffer(bArray.length);
            String sTemp;
            for (int i = 0; i < bArray.length; i++) {
                // Masking with 0xFF turns the signed byte into the range 0..255, so a byte of -1
                // yields ff and never the hex of a negative int.
                sTemp = Integer.toHexString(0xFF & bArray[i]);
                // One-digit values get a leading zero so every byte takes exactly two chars: a
                // byte of 10 gives a, which is padded and uppercased to 0A.
                if (sTemp.length() < 2)
                    sb.append(0);
                sb.append(sTemp.toUpperCase());
            }
            result = sb.toString();
        }
        return result;

    }


    /**
     * Parses hex text from saveObject back into bytes and deserializes a single object, which the
     * caller must cast. Null or empty text skips all work and returns null. An IOException or
     * ClassNotFoundException is printed and also yields null.
     */
    public static Object readObject(String pref_key) {
        Object result = null;
        try {
            if (!TextUtils.isEmpty(pref_key)) {
                byte[] bytes = StringToBytes(pref_key);
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                ObjectInputStream is;
                is = new ObjectInputStream(bis);
// 返回反序列化得到的对象
                result = is.readObject();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Turns hex text into bytes, two digits per byte, with either letter case accepted; data must
     * not be null. The text is uppercased and trimmed first. An odd length or any non-hex
     * character then gives null instead of a partial array.
     */
    public static byte[] StringToBytes(String data) {
        String hexString = data.toUpperCase().trim();
        // The length is checked after trimming, so outer whitespace does not count, while inner
        // spaces still fail the digit checks below.
        if (hexString.length() % 2 != 0) {
            return null;
        }

        byte[] retData = new byte[hexString.length() / 2];
        // The loop body advances i a second time, so each pass consumes one pair of chars and i is
        // odd when the byte is stored.
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;  // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
            int int_ch3;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch3 = (hex_char1 - 48) * 16;   //// 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch3 = (hex_char1 - 55) * 16; //// A 的Ascll - 65
            else
                return null;
            i++;
            char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
            int int_ch4;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch4 = (hex_char2 - 48); //// 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch4 = hex_char2 - 55; //// A 的Ascll - 65
            else
                return null;
            // Example: 1F gives (49 - 48) * 16 = 16 plus 70 - 55 = 15, which is 31. FF gives 255,
            // which the byte cast stores as -1.
            int_ch = int_ch3 + int_ch4;
            // i is odd at this point, so i / 2 rounds down to the pair index: i = 1 fills slot 0
            // and i = 3 fills slot 1.
            retData[i / 2] = (byte) int_ch;// 将转化后的数放入Byte里
        }
        return retData;
    }

    /**
     * Holds one user's profile fields as public values, with no checks. toString prints each field
     * in declaration order.
     */
    public class UserData implements Serializable {
        public String account;
        public String password;
        public String userType;
        public String userName;
        public String userRoleName;
        public String politicalStatus;
        public String sex;
        public String avatar;
        public String phone;
        public String email;
        public String address;
        public String agencyId;
        public String agencyName;
        public String id;
        public String enable;
        public String remark;
        public String createBy;
        public String createTime;
        public String updateBy;
        public String updateTime;
        public String lastLoginTime;
        public String roleType;
        public String adcode;
        public String privinceAdcode;
        public String cityAdcode;
        public String districtAdcode;
        public String townAdcode;
        public String fullNameOfAdcode;
        public String iphone;
        public String birthday;
        public String education;
        public String familyNum;
        public String plantingArea;
        public String plantingInfo;
        public String cultureInfo;
        public String followAgencys;
        public String attentionInfoAgencyNames;
        /**
         * This is the only non-String field, so it defaults to 0 when unset, yet toString still
         * quotes it like the string fields.
         */
        public int sysPrestrain;

        @Override
        public String toString() {
            return "UserData{" +
                    "account='" + account + '\'' +
                    ", password='" + password + '\'' +
                    ", userType='" + userType + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userRoleName='" + userRoleName + '\'' +
                    ", politicalStatus='" + politicalStatus + '\'' +
                    ", sex='" + sex + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", phone='" + phone + '\'' +
                    ", email='" + email + '\'' +
                    ", address='" + address + '\'' +
                    ", agencyId='" + agencyId + '\'' +
                    ", agencyName='" + agencyName + '\'' +
                    ", id='" + id + '\'' +
                    ", enable='" + enable + '\'' +
                    ", remark='" + remark + '\'' +
                    ", createBy='" + createBy + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", updateBy='" + updateBy + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", lastLoginTime='" + lastLoginTime + '\'' +
                    ", roleType='" + roleType + '\'' +
                    ", adcode='" + adcode + '\'' +
                    ", privinceAdcode='" + privinceAdcode + '\'' +
                    ", cityAdcode='" + cityAdcode + '\'' +
                    ", districtAdcode='" + districtAdcode + '\'' +
                    ", townAdcode='" + townAdcode + '\'' +
                    ", fullNameOfAdcode='" + fullNameOfAdcode + '\'' +
                    ", iphone='" + iphone + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", education='" + education + '\'' +
                    ", familyNum='" + familyNum + '\'' +
                    ", plantingArea='" + plantingArea + '\'' +
                    ", plantingInfo='" + plantingInfo + '\'' +
                    ", cultureInfo='" + cultureInfo + '\'' +
                    ", followAgencys='" + followAgencys + '\'' +
                    ", attentionInfoAgencyNames='" + attentionInfoAgencyNames + '\'' +
                    ", sysPrestrain='" + sysPrestrain + '\'' +
                    '}';
        }
    }
}
