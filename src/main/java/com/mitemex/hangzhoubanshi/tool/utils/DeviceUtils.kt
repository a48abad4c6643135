package com.mitemex.hangzhoubanshi.tool.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticImpl

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Properties
import java.util.UUID

import javax.microedition.khronos.opengles.GL10

@Suppress("unused")
class DeviceUtils {
    companion object {
        private const val UNKNOWN = "未知"
        private const val NETWORK_2G = "2G"
        private const val NETWORK_3G = "3G"
        private const val NETWORK_4G = "4G"
        private const val NETWORK_WIFI = "WIFI"

        /**
         * Returns "" unless the privacy flag is true; a missing flag defaults to true. A non-empty
         * id is cached under "registrationId", and the statistics client id is set only when a new
         * id is stored. An empty result is not cached, so the next call asks the provider again.
         */
        fun getRegistrationId(): String {
            if (!SPUtils.getBoolean("是否同意隐私权", true))
                return ""
            var deviceID = SPUtils.getString("registrationId")
            if (deviceID.isNullOrEmpty()) {
                deviceID = DeviceIdProvider.getDeviceId(App.instance)
                if (!deviceID.isNullOrEmpty()) {
                    SPUtils.saveString("registrationId", deviceID)
                    StatisticImpl.instance.setDeviceClientId()
                }
            }
            return deviceID
        }

        val deviceName: String
            get() {
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                var deviceName: String? = null
                try {
                    val props = Properties()
                    val `is` = App.instance.assets.open("android_models.properties")
                    props.load(`is`)
                    `is`.close()
                    // Property keys use underscores for spaces, so "Pixel 5" is looked up as
                    // "Pixel_5".
                    val codeName = model.replace(" ".toRegex(), "_")
                    deviceName = props.getProperty(codeName) //获取设备名称
                } catch (e: IOException) {
                }
                // This fallback runs when the asset cannot be read or has no entry for the model.
                // It avoids repeating the maker: "Xiaomi MI 8" stays as is, while maker "xiaomi"
                // with model "MI 8" gives "Xiaomi MI 8". The prefix check is case-sensitive.
                if (deviceName == null) {
                    deviceName = if (model.startsWith(manufacturer)) {
                        capitalize(model)
                    } else {
                        capitalize(manufacturer) + " " + model
                    }
                }
                return deviceName
            }

        /**
         * Null or empty input gives "". Only the first character is uppercased, and the rest is
         * left unchanged.
         */
        private fun capitalize(s: String?): String {
            if (TextUtils.isEmpty(s)) {
                return ""
            }
            val first = s!![0]
            return if (Character.isUpperCase(first)) {
                s
            } else {
                Character.toUpperCase(first).toString() + s.substring(1)
            }
        }

        /**
         * 是否是平板设备
         */
        fun isTablet(): Boolean {
            // Masks out the size bits, so both LARGE and XLARGE screens count as tablets.
            return App.instance.resources
                .configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }

        /**
         * 检测权限
         *
         * @param premission 权限
         */
        fun checkPermission(premission: String): Boolean {
            val pm: PackageManager = App.instance.packageManager
            return PackageManager.PERMISSION_GRANTED == pm.checkPermission(premission, App.instance.packageName)
        }

        /**
         * 获取可启动的app列表
         */
        fun getAvailableApps(mContext: Context): List<ResolveInfo> {
            val mainIntent = Intent(Intent.ACTION_MAIN)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            return mContext.packageManager.queryIntentActivities(mainIntent, 0)
        }

        /**
         * @return System version
         */
        val systemVersion: String
            get() = Build.VERSION.RELEASE

        /**
         * @return Api version
         */
        val apiVersion: Int
            get() = Build.VERSION.SDK_INT

        /**
         * @return OS version
         */
        fun getOsVersion(): String {
            return Build.VERSION.RELEASE
        }

        /**
         * @return Brand
         */
        fun getBrand(): String {
            return Build.BRAND
        }

        /**
         * @return Model
         */
        fun getModel(): String {
            return Build.MODEL
        }

        /**
         * @return App version code
         */
        fun getAppVersionCode(): Int {
            try {
                val packageManager: PackageManager = App.instance.packageManager
                val packageInfo = packageManager.getPackageInfo(App.instance.packageName, 0)
                return packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // 1 is returned when the package lookup fails.
            return 1
        }

        /**
         * @return App version name
         */
        fun getAppVersionName(): String = try {
                val pm: PackageManager = App.instance.packageManager
                val pi = pm.getPackageInfo(App.instance.packageName, 0)
                val versionName = pi.versionName
                // A null or empty version name is reported as UNKNOWN.
                if (versionName.isNullOrEmpty()) UNKNOWN else versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                UNKNOWN
            }

        /**
         * @return App name
         */
        fun getAppName(): String {
            val packageManager = App.instance.packageManager
            var applicationInfo: ApplicationInfo? = null
            try {
                applicationInfo = packageManager.getApplicationInfo(App.instance.packageName, 0)
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
            // UNKNOWN is returned when the application info lookup fails.
            return applicationInfo?.let { packageManager.getApplicationLabel(it).toString() }
                    ?: UNKNOWN
        }

        /**
         * @return Package name
         */
        fun getPackageName(): String {
            val packageManager = App.instance.packageManager
            var applicationInfo: ApplicationInfo? = null
            try {
                applicationInfo = packageManager.getApplicationInfo(App.instance.packageName, 0)
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
            return if (applicationInfo != null) applicationInfo.packageName else UNKNOWN
        }

        /**
         * @return GPU information
         */
        fun getGPUInfo(gl10: GL10): Array<String> {
            try {
                // Fixed order: renderer, vendor, version. On any failure an empty array is
                // returned instead, so check the size before indexing.
                val gpuInfo = Array(3) { "" }
                gpuInfo[0] = gl10.glGetString(GL10.GL_RENDERER)
                gpuInfo[1] = gl10.glGetString(GL10.GL_VENDOR)
                gpuInfo[2] = gl10.glGetString(GL10.GL_VERSION)
                return gpuInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return arrayOf()
        }

        /**
         * @return CPU information
         */
        fun getCpuInfo(): String? {
            var str1: String? = null
            try {
                val localFileReader = FileReader("/proc/cpuinfo")
                val localBufferedReader = BufferedReader(localFileReader, 1024)
                // Only the first line of /proc/cpuinfo is read. The text after its first ':' is
                // trimmed, so "Processor : AArch64 rev 4" gives "AArch64 rev 4". With no colon,
                // indexOf gives -1, so the whole line is trimmed. The result is null if reading
                // fails.
                str1 = localBufferedReader.readLine()
                localBufferedReader.close()
                localFileReader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (!TextUtils.isEmpty(str1)) {
                val destStr = str1!!.substring(str1.indexOf(':') + 1)
                return destStr.trim { it <= ' ' }
            }
            return str1
        }

        /**
         * @return Device ID
         */
        fun getDeviceId(): String {
            return try {
                val telephonyManager =
                    App.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Any exception, including a missing phone permission, yields "".
                telephonyManager.deviceId ?: ""
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * @return Session ID
         */
        private fun getSessionId(): String {
            return Settings.Secure.getString(
                App.instance.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }

        /**
         * random UUID:获取uuid,无缓存
         */
        fun generateUUID(): String {
            val uuid: UUID = UUID.randomUUID()
            val uuidStr: String = uuid.toString()
            // With the dashes removed, the result is 32 hex characters.
            return uuidStr.replace("-", "")
        }

        /**
         * 根据字符串获取uuid
         *
         * @return String
         */
        fun getUUID(pString: String): String {
            var uuid: UUID
            try {
                // A name-based UUID, so the same string always maps to the same value. Unlike
                // generateUUID, the dashes are kept.
                uuid = UUID.nameUUIDFromBytes(pString.toByteArray(Charset.forName("utf-8")))
            } catch (ignored: UnsupportedEncodingException) {
                uuid = UUID.nameUUIDFromBytes(pString.toByteArray())
            }
            return uuid.toString()
        }

        fun isRunningForeground(context: Context): Boolean {
            val amManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the topmost running task is inspected, and it counts as foreground only when
            // its package equals the name returned by getPackageName().
            val componentInfo = amManager.getRunningTasks(1)[0].topActivity
            val currentPackageName = componentInfo!!.packageName
            return !TextUtils.isEmpty(currentPackageName) && currentPackageName == getPackageName()
        }

        fun getNetWorkType(): String {
            val connectivityManager =
                App.instance
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo = connectivityManager.activeNetworkInfo
            if (activeNetInfo != null) {
                val type = activeNetInfo.type
                // Ethernet is reported as WIFI as well.
                if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
                    return NETWORK_WIFI
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile types go through the privacy check in mobileNetworkType, so this may
                    // return "".
                    return mobileNetworkType
                }
            }
            return UNKNOWN
        }

        /**
         * This uses the "isAgree" key, not the flag read in getRegistrationId. It gives "" only
         * when the stored value is exactly "false". Network codes not listed below map to UNKNOWN.
         */
        private val mobileNetworkType: String
            get() =//是否同意隐私权
                if (SPUtils.getString("isAgree") == "false") {
                    ""
                } else {
                    val manager =
                        App.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    when (manager.networkType) {
                        TelephonyManager.NETWORK_TYPE_IDEN -> NETWORK_2G
                        TelephonyManager.NETWORK_TYPE_CDMA -> NETWORK_2G
                        TelephonyManager.NETWORK_TYPE_EDGE -> NETWORK_2G
                        TelephonyManager.NETWORK_TYPE_1xRTT -> NETWORK_2G
                        TelephonyManager.NETWORK_TYPE_EVDO_0 -> NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_EVDO_A -> NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_GPRS -> NETWORK_2G
                        TelephonyManager.NETWORK_TYPE_HSDPA -> NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_HSPA -> NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_HSUPA -> NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_UMTS -> NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_EHRPD -> NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_EVDO_B -> NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_HSPAP -> NETWORK_3G
                        TelephonyManager.NETWORK_TYPE_LTE -> NETWORK_4G
                        else -> UNKNOWN
                    }
                }

        val isConnected: Boolean
            get() {
                val manager =
                    App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                try {
                    if (manager.activeNetworkInfo != null) {
                        // An exception while querying the network state is treated as
                        // disconnected.
                        return manager.activeNetworkInfo!!.isConnected
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return false
            }

        fun getChannel(): String {
            return "hzeg"
        }

        fun getClientOsType(): String {
            return "android"
        }

        fun getImei(): String {
            return ""
        }

        fun getIp(): String {
            return ""
        }

        fun getMacAddress(): String {
            return ""
        }

        fun getUuidKey(): String {
            return ""
        }
    }
}
