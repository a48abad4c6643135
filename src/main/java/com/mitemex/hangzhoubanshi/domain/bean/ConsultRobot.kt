/*
 * Holds a consult robot's status, icon, item name and offline message; every field is nullable,
 * and authOfApp starts at 0.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class ConsultRobot: Serializable {
var status:String?=null
var bl:String?=null
var iconUrl:String?=null
var itemName:String?=null
var messageOffline:String?=null
var authOfApp:Int?=0
 }
