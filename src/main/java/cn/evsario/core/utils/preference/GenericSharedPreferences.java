/*
 * Declares the settings operations that BaseSharedPreferences implements: change listeners, typed
 * setters and getters, plain typed config writers and per-user variants. Each getter takes a
 * default that is returned when the stored value can't be read. Floats are written only through
 * addConfigInfo(String, Float) and read only through getFloatValue.
 */
package cn.evsario.core.utils.preference;

import android.content.SharedPreferences;

/**
 * @Title: GenericSharedPreferences
 */
public interface GenericSharedPreferences {
    /**
     * 监听值的改变
     */
    void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    /**
     * 取消监听值的改变
     */
    void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    /**
     * 存放Boolean类型的参数,SharedPreferences以文件形式存放
     */
    void setBoolean(String paramString, boolean paramBoolean);

    /**
     * 取出Boolean类型的参数,SharedPreferences以文件形式存放
     */
    boolean getBoolean(String paramString, boolean defaultValue);

    /**
     * 存放String类型的参数,SharedPreferences以文件形式存放
     */
    void setString(String paramString, String paramValue);

    /**
     * 取出String类型的参数,SharedPreferences以文件形式存放
     */
    String getString(String paramString, String defaultValue);

    /**
     * 取出Float类型的参数,SharedPreferences以文件形式存放
     */
    float getFloatValue(String key, float defaultValue);

    /**
     * 存放Int类型的参数,SharedPreferences以文件形式存放
     */
    void setInt(String paramString, int paramValue);

    /**
     * 取出Int类型的参数,SharedPreferences以文件形式存放
     */
    int getInt(String paramString, int defaultValue);

    /**
     * 存放Long类型的参数,SharedPreferences以文件形式存放
     */
    void setLong(String paramString, long paramValue);

    /**
     * 取出Long类型的参数,SharedPreferences以文件形式存放
     */
    long getLong(String paramString, long defaultValue);

    /**
     * 添加config info<br />
     */
    void addConfigInfo(String key, boolean value);

    /**
     * 添加config info<br />
     */
    void addConfigInfo(String key, Integer value);

    /**
     * 添加config info<br />
     */
    void addConfigInfo(String key, Float value);

    /**
     * 按用户 ID 对 key 进行转换
     */
    void setBooleanByUserId(String userId, String paramString, boolean paramBoolean);

    /**
     * The ByUserId methods take the user ID first; BaseSharedPreferences stores them under
     * key_userId, so one name can hold a separate value for each user.
     */
    boolean getBooleanByUserId(String userId, String paramString, boolean defaultValue);

    void setStringByUserId(String userId, String paramString, String paramValue);

    /**
     * In BaseSharedPreferences, defaultValue comes back only when reading or decrypting throws.
     */
    String getStringByUserId(String userId, String paramString, String defaultValue);

    void setIntByUserId(String userId, String paramString, int paramValue);

    /**
     * In BaseSharedPreferences, defaultValue comes back when the per-user value cannot be read or
     * parsed as an int.
     */
    int getIntByUserId(String userId, String paramString, int defaultValue);

    void setLongByUserId(String userId, String paramString, long paramValue);

    long getLongByUserId(String userId, String paramString, long defaultValue);
}
