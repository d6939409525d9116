/*
 * Stores app settings in one SharedPreferences file named after the package, through a singleton
 * whose constructor fills the static settings field. getInstance must therefore run before any
 * other call, including the static remove. Boolean, String, int and long values pass through
 * setRSA and getRSA: each is turned into text, RSA-encrypted with RSAUtils keys, Base64-encoded
 * and kept as a string, then reversed on read. The addConfigInfo overloads and getFloatValue use
 * plain typed entries instead, and the ByUserId methods only rewrite the key before delegating.
 */
package cn.evsario.core.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.evsario.core.utils.RSA.Base64Utils;
import cn.evsario.core.utils.RSA.RSAUtils;
import cn.evsario.integration.LogUtils;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * @Title: BaseSharedPreferences
 * @Description: SharedPreferences共享参数基本类
 */
public class BaseSharedPreferences implements GenericSharedPreferences {

    /**
     * Set by getInstance and cleared by destroy; volatile so other threads see the published
     * instance.
     */
    private static volatile BaseSharedPreferences self = null;
    private static volatile GenericSharedPreferences ipcSelf = null;
    /**
     * Static, so it outlives destroy; a later getInstance replaces it with the file for the new
     * Context's package.
     */
    private static SharedPreferences settings;

    /**
     * Only the first Context passed to getInstance is used. It also assigns the static settings,
     * so every static and instance method needs getInstance to have run first. Above API 10,
     * MODE_MULTI_PROCESS is passed; otherwise MODE_PRIVATE.
     */
    private BaseSharedPreferences(Context context) {
        String packageName = context.getPackageName();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            settings = context.getSharedPreferences(packageName, Context.MODE_MULTI_PROCESS);
        } else {
            settings = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        }
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        settings.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        settings.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 删除指定名称的config
     *
     * @param key config名称
     * @return 是否删除指定名称的config
     */
    public static boolean remove(String key) {
        // commit writes synchronously and returns whether the change was persisted.
        return settings.edit().remove(key).commit();
    }

    /**
     * 获取单例
     */
    public static synchronized BaseSharedPreferences getInstance(Context context) {
        // Because the method is already synchronized, this class-lock check repeats the same
        // guard; once self exists, any Context passed in is ignored.
        if (self == null) {
            synchronized (BaseSharedPreferences.class) {
                if (self == null) {
                    self = new BaseSharedPreferences(context);
                }
            }
        }
        return self;
    }

    /**
     * 存放Boolean类型的参数,SharedPreferences以文件形式存放
     */
    @Override
    public void setBoolean(String paramString, boolean paramBoolean) {
        try {
            // Stored as the text "true" or "false" inside the encrypted string, so getBoolean must
            // parse that same text; an exception from encryption is printed and nothing is
            // written.
            setRSA(paramString, String.valueOf(paramBoolean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出Boolean类型的参数,SharedPreferences以文件形式存放
     */
    @Override
    public boolean getBoolean(String paramString, boolean defaultValue) {

        try {
            String value = getRSA(paramString);
            // Boolean.valueOf returns true only for "true", ignoring case, so any other decrypted
            // text yields false rather than defaultValue. Only an exception falls back to the
            // default, for example reading a key that addConfigInfo stored as a non-string type.
            defaultValue = Boolean.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 存放String类型的参数,SharedPreferences以文件形式存放
     */
    @Override
    public void setString(String paramString, String paramValue) {
        try {
            // A null paramValue makes setRSA throw on getBytes, which is caught here, so the key
            // keeps its previous value.
            setRSA(paramString, paramValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出String类型的参数,SharedPreferences以文件形式存放
     */
    @Override
    public String getString(String paramString, String defaultValue) {
        String value = defaultValue;
        try {
            // defaultValue survives only when getRSA throws; any text it decrypts is returned as
            // is.
            value = getRSA(paramString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 取出Float类型的参数,SharedPreferences以文件形式存放
     */
    @Override
    public float getFloatValue(String key, float defaultValue) {
        // Reads a plain float entry as written by addConfigInfo(String, Float); no encrypted float
        // setter exists, and a non-float entry under key makes getFloat throw ClassCastException,
        // which nothing here catches.
        return settings.getFloat(key, defaultValue);
    }

    /**
     * 存放Int类型的参数,SharedPreferences以文件形式存放
     */
    @Override
    public void setInt(String paramString, int paramValue) {
        try {
            setRSA(paramString, String.valueOf(paramValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出Int类型的参数,SharedPreferences以文件形式存放
     */
    @Override
    public int getInt(String paramString, int defaultValue) {
        try {
            String value = getRSA(paramString);
            // Integer.valueOf runs here first, so non-numeric text throws before the log and the
            // assignment and leaves defaultValue: stored "12" logs and returns 12, while stored
            // "abc" returns defaultValue.
            LogUtils.i("取出的参数" + paramString, Integer.valueOf(value) + "原先值setInt《===》加密值 ");
            defaultValue = Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 存放Long类型的参数,SharedPreferences以文件形式存放
     */
    @Override
    public void setLong(String paramString, long paramValue) {
        try {
            setRSA(paramString, String.valueOf(paramValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出Long类型的参数,SharedPreferences以文件形式存放
     */
    @Override
    public long getLong(String paramString, long defaultValue) {
        try {
            String value = getRSA(paramString);
            // Text outside the long range or not numeric throws NumberFormatException, and the
            // default is returned.
            defaultValue = Long.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 添加config info<br />
     */
    @Override
    public void addConfigInfo(String key, boolean value) {
        // value is autoboxed and can never be null or equal "", so this overload always writes a
        // plain boolean entry, unlike setBoolean, which stores encrypted text.
        if (!isNull(value)) {
            SharedPreferences.Editor conEdit = settings.edit();
            conEdit.putBoolean(key, value);
            conEdit.commit();
        }
    }

    /**
     * 添加config info<br />
     */
    @Override
    public void addConfigInfo(String key, Integer value) {
        // isNull skips only a null Integer, because a boxed number never equals ""; putInt then
        // unboxes the non-null value.
        if (!isNull(value)) {
            SharedPreferences.Editor conEdit = settings.edit();
            conEdit.putInt(key, value);
            conEdit.commit();
        }
    }

    /**
     * 添加config info<br />
     */
    @Override
    public void addConfigInfo(String key, Float value) {
        if (!isNull(value)) {
            SharedPreferences.Editor conEdit = settings.edit();
            conEdit.putFloat(key, value);
            conEdit.commit();
        }
    }

    public void removeValue(String key) {
        // Empty or null keys are ignored, and unlike the static remove, the commit result is
        // discarded.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor conEdit = settings.edit();
        conEdit.remove(key);
        conEdit.commit();
    }

    private String getKeyByUserId(String userId, String key) {
        // Appends an underscore and the user ID: key "token" with userId "42" gives "token_42",
        // and a null userId becomes the text "null".
        return key + "_" + userId;
    }

    /**
     * 按用户 ID 对 key 进行转换
     */
    @Override
    public void setBooleanByUserId(String userId, String paramString, boolean paramBoolean) {
        // Each ByUserId method maps the key this way, then calls the matching encrypted setter or
        // getter, so per-user values share the same file and encryption.
        setBoolean(getKeyByUserId(userId, paramString), paramBoolean);
    }

    @Override
    public boolean getBooleanByUserId(String userId, String paramString, boolean defaultValue) {
        return getBoolean(getKeyByUserId(userId, paramString), defaultValue);
    }

    @Override
    public void setStringByUserId(String userId, String paramString, String paramValue) {
        setString(getKeyByUserId(userId, paramString), paramValue);
    }

    @Override
    public String getStringByUserId(String userId, String paramString, String defaultValue) {
        return getString(getKeyByUserId(userId, paramString), defaultValue);
    }

    @Override
    public void setIntByUserId(String userId, String paramString, int paramValue) {
        setInt(getKeyByUserId(userId, paramString), paramValue);
    }

    @Override
    public int getIntByUserId(String userId, String paramString, int defaultValue) {
        return getInt(getKeyByUserId(userId, paramString), defaultValue);
    }

    @Override
    public void setLongByUserId(String userId, String paramString, long paramValue) {
        setLong(getKeyByUserId(userId, paramString), paramValue);
    }

    @Override
    public long getLongByUserId(String userId, String paramString, long defaultValue) {
        return getLong(getKeyByUserId(userId, paramString), defaultValue);
    }

    public static void clearUserInfo(Context context) {

    }

    private boolean isNull(Object obj) {
        // The first two checks short-circuit null and the literal ""; equals catches any other
        // String instance that is empty.
        return obj == null || obj == "" || obj.equals("");

    }

    /**
     * Clears the <code>BaseSharedPreferences</code> state from the memory
     */
    public static synchronized void destroy() {
        // Only the instance reference is cleared; settings still points at the old file, so the
        // static remove keeps working until getInstance builds a new instance.
        self = null;
    }


    //加密存储SharedPreference
    private void setRSA(String paramString, String paramValue) throws Exception {
        // 将公钥字符串转换为公钥对象
        PublicKey publicKey = RSAUtils.loadPublicKey(RSAUtils.PUCLIC_KEY);
        // 加密数据
        byte[] encryptByte = RSAUtils.encryptData(paramValue.getBytes(), publicKey);
        // 加密后的数据用Base64编码后存储,所以解密时也要先用Base64转换
        String afterencrypt = Base64Utils.encode(encryptByte);
        // Only the Base64 text is kept in the file, and commit writes it synchronously.
        settings.edit().putString(paramString, afterencrypt).commit();
    }

    private String getRSA(String paramString) throws Exception {
        // A missing key is read as "" and still goes through Base64 decoding and decryption; any
        // exception there reaches the caller, which returns its default.
        String temp = settings.getString(paramString, "");
        PrivateKey privateKey = RSAUtils.loadPrivateKey(RSAUtils.PRIVATE_KEY);
        //解密的时候将数据用base64先转一下，然后再解密
        byte[] deBase64value = Base64Utils.decode(temp);
        byte[] decryptByte = RSAUtils.decryptData(deBase64value, privateKey);
        // Built with the platform default charset, matching getBytes in setRSA on the same device.
        String decryptStr = new String(decryptByte);
        return decryptStr;
    }
}
