/*
 * Request wrapper that sends app, device and session fields together with endpoint-specific
 * params. Kotlin evaluates each default value at every construction, so each new instance calls
 * DeviceUtils and SPUtils again.
 */
package com.mitemex.hangzhoubanshi.network

import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import java.io.Serializable

/**
 * params is the only field that holds no app or device data, and it defaults to null. Named
 * arguments can override any default.
 */
data class CRequestBody(
        var app:            String  = "杭州城市大脑",
        var brand:          String  = DeviceUtils.getBrand(),
        var clientVersion:  String  = DeviceUtils.getAppVersionName(),
        var clientId:       String? = DeviceUtils.getRegistrationId(),
        var client:         String  = DeviceUtils.getClientOsType(),
        var channel:        String  = DeviceUtils.getChannel(),
        var imei:           String  = DeviceUtils.getImei(),
        var ip:             String  = DeviceUtils.getIp(),
        var isCityBrain:    String? = "1",
        var model:          String  = DeviceUtils.getModel(),
        var mac:            String  = DeviceUtils.getMacAddress(),
        var osVersion:      String  = DeviceUtils.getOsVersion(),
        var token:          String  = SPUtils.getString("token", ""),
        var uuid:           String  = DeviceUtils.getUuidKey(),
        var systemId :      String? = "citybrain",
        var params:         Any?    = null) : Serializable
