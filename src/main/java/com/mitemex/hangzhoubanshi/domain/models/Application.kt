/*
 * Holds one application entry as a mutable, Java-serializable data class.
 */
package com.mitemex.hangzhoubanshi.domain.models

import java.io.Serializable

/**
 * Generated equals, hashCode and copy use all nine properties, so changing a field changes its
 * hash.
 */
data class Application(var appId:Long,
                       var applicationName:String,
                       var remark:String,
                       var iconUrl:String,
                       var applicationType:String,
                       var jumpUrl:String,
                       var jumpParam:String,
                       var status:String,
                       var version:String):Serializable
