/*
 * Returns a device identifier. From API 26 (O) it uses ANDROID_ID. Below that it builds a UUID
 * from hashes of Build fields, and if that throws it uses a random UUID, which is different on
 * every call.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

object DeviceIdProvider {

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } else {
            // Android 8.0 以下
            getUniqueDeviceId() ?: generateFallback()
        }
    }

    private fun getUniqueDeviceId(): String? {
        // runCatching turns any exception into null, so getDeviceId drops to the random fallback.
        return runCatching {
            val serialNumber = Build.SERIAL // 可能为 null
            val model = Build.DEVICE + Build.MODEL
            val manufacturer = Build.BOARD + Build.BRAND + Build.HOST
            // The most significant half is the hash of the board, brand and host; the least
            // significant half is the device-and-model hash shifted left 32 bits, ORed with the
            // serial hash.
            val id = UUID(
                manufacturer.hashCode().toLong(),
                (model.hashCode().toLong() shl 32) or serialNumber.hashCode().toLong()
            )
            id.toString()
        }.getOrNull()
    }

    private fun generateFallback(): String {
        return UUID.randomUUID().toString() // 最后兜底，永远不为空
    }
}
