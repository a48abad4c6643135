package com.mitemex.hangzhoubanshi.domain.models

import java.io.Serializable

/**
 * Department item
 */
data class DepItem(var itemId:String,
                   var itemName:String,
                   var itemType:String,
                   var appId:String,
                   var rowguid:String,
                   var guide:String,
                   var itemflowImgUrl:String,
                   var labels:String,
                   var deptId:String,
                   var areaId:String):Serializable
