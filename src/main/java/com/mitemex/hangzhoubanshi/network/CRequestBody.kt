package com.mitemex.hangzhoubanshi.network

import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import java.io.Serializable

/**
 * Defaults are evaluated on each construction, so device fields and token are read at that moment.
 * token is empty when none is saved, and params defaults to null.
 */
data class CRequestBody(
        var app:            String  = "杭州城市大脑",
        var brand:          String  = DeviceUtils.brand,
        var clientVersion:  String  = DeviceUtils.appVersionName,
        var clientId:       String? = DeviceUtils.registrationId,
        var client:         String  = DeviceUtils.clientOsType,
        var channel:        String  = DeviceUtils.channel,
        var imei:           String  = DeviceUtils.imei,
        var ip:             String  = DeviceUtils.ip,
        var isCityBrain:    String? = "1",
        var model:          String  = DeviceUtils.model,
        var mac:            String  = DeviceUtils.macAddress,
        var osVersion:      String  = DeviceUtils.osVersion,
        var token:          String  = SPUtils.getString("token", ""),
        var uuid:           String  = DeviceUtils.uuidKey,
        var systemId :      String? = "citybrain",
        var params:         Any?    = null) : Serializable
