/*
 * Reads and writes settings in one private preference file, reached through the App instance each
 * time it is needed. Writes use apply(), so the disk write happens later, but reads in the same
 * process already see the new value. The typed helpers are thin wrappers over get and put. The
 * named helpers store login and location fields under fixed keys.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.content.Context
import android.content.SharedPreferences
import com.mitemex.hangzhoubanshi.App

/**
 * SharedPreferences 工具，Kotlin 与 Java 都以 SPUtils.xxx() 调用
 */
object SPUtils {

    private const val SP_NAME = "hzbs_config"

    private const val KEY_USER_ID_CARD = "userIDCard"
    private const val KEY_LATITUDE = "latitude"
    private const val KEY_LONGITUDE = "longitude"
    private const val KEY_AD_CODE = "adCode"
    private const val KEY_ADDRESS_NAME = "addressName"
    private const val KEY_CITY = "city"

    /**
     * This is a getter, not a cached field, so every call looks up the preferences through
     * App.instance, which must already be set.
     */
    private val sp: SharedPreferences
        get() = App.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun saveString(key: String, value: String?) {
        // A null value is stored as "", so a field cleared this way reads back as "" rather than
        // as the caller's default.
        sp.edit().putString(key, value ?: "").apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defValue: String = ""): String {
        // The elvis operator covers a stored null, which the platform call can return despite the
        // default; defValue is returned then.
        return sp.getString(key, defValue) ?: defValue
    }

    @JvmStatic
    fun saveBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sp.getBoolean(key, defValue)
    }

    @JvmStatic
    fun saveLong(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getLong(key: String, defValue: Long): Long {
        return sp.getLong(key, defValue)
    }

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int {
        return sp.getInt(key, defValue)
    }

    /**
     * 保存登录用户的身份证号，传 null 清除
     */
    @JvmStatic
    fun saveUserIDCard(idCard: String?) {
        saveString(KEY_USER_ID_CARD, idCard)
    }

    /**
     * 保存定位到的经纬度
     */
    @JvmStatic
    fun saveLocation(latitude: String, longitude: String) {
        // Both coordinates go into one editor and one apply(), so they are written together.
        sp.edit().putString(KEY_LATITUDE, latitude).putString(KEY_LONGITUDE, longitude).apply()
    }

    /**
     * 上次定位的经纬度：下标 0 为纬度，1 为经度；未定位过时为空字符串
     */
    @JvmStatic
    fun getLocation(): Array<String> {
        // Keys that were never saved read as "", so before any saveLocation call the result is
        // ["", ""].
        return arrayOf(getString(KEY_LATITUDE), getString(KEY_LONGITUDE))
    }

    @JvmStatic
    fun saveAdCode(adCode: String?) {
        saveString(KEY_AD_CODE, adCode)
    }

    @JvmStatic
    fun saveAddressName(addressName: String?) {
        saveString(KEY_ADDRESS_NAME, addressName)
    }

    @JvmStatic
    fun saveCity(city: String?) {
        saveString(KEY_CITY, city)
    }
}
