package cn.evsario.core.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 定义所有相关字符串的转换
 */
public final class StringUtils {

    private static final String TAG = "StringUtils";
    private static Pattern mCommentPattern;


    /**
     * @param str
     * @return boolean
     * @description 判断字符串是空为true
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings such as "  " count as empty.
        return null == str || "".equals(str.trim());
    }

    /**
     * @param str
     * @return boolean
     * @description 判断字符串不是空为true
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * @param str
     * @return boolean
     * @description 判断字符串是否是空的
     */
    public static boolean isNull(Object str) {
        // Unlike isEmpty there is no trimming, so " " gives false here.
        return str == null || str == "" || str.equals("");
    }

    /**
     * @param str
     * @return
     * @description 判断字符串是否是邮箱为true
     */
    public static boolean isEmail(String str) {
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher mc = pattern.matcher(str);
        return mc.matches();
    }

    /**
     * @param mobiles
     * @return boolean
     * @description 判断字符串是否手机号为true
     */
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits: 13x, 15x other than 154, or 180 and 185-189, then eight more, e.g.
        // 13812345678.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    public static String trimDoubleQuote(String param) {
        // Null or blank input gives "". Only one quote at each end is removed, so ""a"" becomes
        // "a".
        return optValue(param, "").replaceAll("^\"|\"$", "");
    }

    /**
     * @param str
     * @return
     * @description 判断字符串是否只由汉字和字母组成
     */
    public static boolean isStrAndLetter(String str) {
        boolean flag = true;
        for (int i = 0; i < str.length(); i++) {
            if (!str.substring(i, i + 1).matches("[\\u4e00-\\u9fbf]+") && !str.substring(i, i + 1).matches("[a-zA-Z]")) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * @param intercept
     * @return
     * @description 字符串截取
     */
    public static String stringIntercept(String intercept) {
        // Drops the last character; an empty string stays empty.
        return intercept.substring(0, intercept.length() - 1 < 0 ? 0 : intercept.length() - 1);
    }

    /**
     * @param arry
     * @param split
     * @return
     * @description array to string
     */
    public static String arryToString(String[] arry, String split) {
        String str = "";
        if (arry != null) {
            for (int i = 0; i < arry.length; i++) {
                // The separator follows every element, including the last: {"a","b"} with ","
                // gives "a,b,".
                str = str + arry[i] + split;
            }
        }

        return str;
    }

    /**
     * @param doubleData
     * @param pattern
     * @return
     * @description double format
     */
    public static String doubleFormat(double doubleData, String pattern) {
        return new DecimalFormat(pattern).format(doubleData);
    }

    public static String getStringAt(String data, String regex, int index) {
        String[] strs = data.split(regex, -1);
        // Throws ArrayIndexOutOfBoundsException when the split yields fewer than index + 1 parts.
        return strs[index];
    }

    /***
     *
     * @param protocol :protocol://h5?a=1&b=2
     * @return map key:a,value:1 key:b,value:2
     */
    public static Map<String, String> getParamaterFromProtocol(String protocol) {
        Map<String, String> map = new HashMap<>();

        if (!isEmpty(protocol)) {
            if (!protocol.contains("?")) {
                map.put("arg0", protocol);
            } else {
                map.put("arg0", getStringAt(protocol, "\\?", 0));

                String param = getStringAt(protocol, "\\?", 1);

                if (param.contains("&")) {

                    String[] pairParams = param.split("&");
                    for (String pairParam : pairParams) {
                        if (pairParam.contains("=")) {
                            String[] pairs = pairParam.split("=");
                            if (pairs.length == 1) {
                                map.put(pairs[0], null);
                            } else {
                                map.put(pairs[0], pairs[1]);
                            }
                        }
                    }

                } else if (param.contains("=")) {
                    String[] pairs = param.split("=");
                    map.put(pairs[0], pairs.length == 1 ? null : pairs[1]);
                }
            }
        }

        return map;
    }


    /**
     * 验证手机号码
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isCDMA(String phoneNumber) {
        //电信
        Pattern PHONE = Pattern
                .compile("^(\\+[0-9]+[\\- \\.]*)?(18[019]|1[35]3)\\d{8}$");
        Matcher m = PHONE.matcher(phoneNumber);
        return m.matches();
    }

    public static boolean isNum(String pageno) {
        // Optional sign, then digits with an optional fraction, or a bare fraction: "12", "-3.5"
        // and ".5" all match.
        return pageno.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    public static String cutFixedLength(String param, int fixedLen) {
        // Null becomes ""; longer strings are cut to their first fixedLen characters.
        param = param == null ? "" : (param.length() > fixedLen ? param.substring(0, fixedLen) : param);
        return param;
    }

    public static CharSequence getLastChar(String s) {
        CharSequence result = s;
        int len = s == null ? 0 : s.length();
        if (len == 0) {
            result = "";
        } else if (len != 1) {
            result = s.subSequence(len - 1, len);

        }
        return result;
    }

    /**
     * Null or unparsable input returns the default i.
     */
    public static int asIntegerFrom(String strNum, int i) {

        int result = i;
        try {

            if (strNum != null) {
                result = Integer.parseInt(strNum);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        return result;
    }

    public static String emptyDefault(String content, String defaultContent) {
        return isEmpty(content) ? defaultContent : content;
    }

    public static boolean isURL(String urlStr) {
        boolean isurl = false;
        try {
            // Only checks that the protocol is one URL knows; a string with no scheme fails.
            URL url = new URL(urlStr);
            isurl = true;
        } catch (MalformedURLException e) {

        }
        return isurl;
    }

    public static String optValue(String value, String defVal) {
        return isEmpty(value) ? defVal : value;
    }

    /**
     * True as soon as any value is null or blank; no values at all gives false.
     */
    public static boolean maybeEmpty(String... values) {
        boolean breakflag = false;
        for (String v : values) {
            if (isEmpty(v)) {
                breakflag = true;
                break;
            }
        }
        return breakflag;
    }


    /**
     * 是否既有字符又有数字
     *
     * @param trim
     * @return
     */
    public static boolean isLetterDigit(String trim) {
        // Needs at least one ASCII letter and one digit, in either order.
        String regex = ".*[A-Za-z].*[0-9].*|.*[0-9].*[A-Za-z].*";
        return trim.matches(regex);
    }


    /**
     * 是否包含汉字
     *
     * @param str
     * @return
     */
    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);

        return m.find();
    }

    public static boolean isContainChineseCharacter(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);

        return m.find();
    }

    public static boolean isRightPassword(String str) {
        // Rejects only passwords containing ideographs in U+4E00..U+9FA5.
        return !isContainChinese(str);
    }

    /**
     * 解码URL
     *
     * @param val
     * @return
     */
    public static String decodeURL(String val) {
        try {
            val = URLDecoder.decode(val, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.d(TAG, "解码URL出现异常", e);
        }
        return val;
    }

    /**
     * 添加UTF-8编码
     *
     * @param val
     * @return
     */
    public static String encodeToUTF8(String val) {

        try {
            val = URLEncoder.encode(val, "UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "添加UTF-8编码出现异常", e);
        }

        return val;
    }

    /**
     * 解码BASE64 字符串
     *
     * @param val
     * @return
     */
    public static String decodeBase64(String val) {
        val = Base64.decodeString(val);
        return val;
    }

    public static boolean isHasNumber(String s) {
        String regex = "[0-9]+?";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);

        return m.find();
    }

    public static boolean isHasSpecialCharacters(String s) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);

        return m.find();
    }

    public static boolean isHasNumberSpecialCharacters(String s) {
        boolean result = isHasSpecialCharacters(s);
        if (result) {
            result = true;
        } else {
            result = isHasNumber(s);
        }
        return result;
    }

    public static Integer getInteger(String s) {
        // 9999 is returned for null or unparsable input.
        Integer num = 9999;
        try {
            num = Integer.valueOf(s);
        } catch (NumberFormatException e) {
        }
        return num;
    }


    /**
     * 检测改行是否是注释
     *
     * @param line
     * @return
     */
    public static boolean isComment(String line) {
        return (line != null) && getCommentPattern().matcher(line).find();
    }

    /**
     * Synchronized so concurrent first calls share one compiled pattern.
     */
    private static synchronized Pattern getCommentPattern() {
        if (mCommentPattern == null) {
            // Matches lines whose first non-whitespace character is '#'.
            mCommentPattern = Pattern.compile("^\\s*#");
        }
        return mCommentPattern;
    }

    public static String captureName(String name) {

        char[] cs = name.toCharArray();

        // Upper-cases the first char, so 'a' becomes 'A'; an upper-case letter or a non-letter
        // stays. An empty name throws ArrayIndexOutOfBoundsException.
        cs[0] = Character.toUpperCase(cs[0]);

        return String.valueOf(cs);
    }


    /**
     * 长度为8-16位时，判断字符串是否为纯【数字】、纯【字母】或不含数字和字母
     *
     * @return 长度为8-16位且都不是时返回false，否则返回true
     */
    public static boolean isRightPasswordType(String trim) {
        boolean b = true;
        // Outside 8..16 characters this always returns true. Inside, true means all digits, all
        // ASCII letters, or no ASCII letter or digit at all: "12345678" is true, "abc12345" is
        // false.
        if (trim.length() >= 8 && trim.length() <= 16 ){
            Log.i(TAG, "isRightPasswordType: " + isNum(trim) + "==" + isString(trim) + "== " + isChar(trim));
            if (!isNum(trim) && !isString(trim) && !isChar(trim)) {
                b = false;
            }
        }
        return b;
    }
    /**
     * True when every char is an ASCII letter (65-90, 97-122); an empty string gives true.
     */
    public static boolean isString(String str){
        boolean isString = true;
        for (int i = 0; i < str.length();i ++){
            int tm = str.charAt(i);

            if ((tm >= 65 && tm <=90) || (tm >= 97 && tm <= 122))
            {

            }else{
                isString = false;
            }
        }

        return isString;
    }

    /**
     * True only when the string holds no ASCII letter or digit.
     */
    public static boolean isChar(String str){
        boolean isChar = true;
        for (int i = 0; i < str.length();i ++){
            int tm = str.charAt(i);

            if ((tm >= 48 && tm <=57) || (tm >= 65 && tm <= 90) || (tm >= 97 && tm <= 122))
            {
                isChar = false;
                Log.i(TAG, "isChar:true");
            }
        }

        return isChar;
    }
}
