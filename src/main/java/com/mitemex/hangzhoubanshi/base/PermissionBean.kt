/*
 * Mutable holder of permission-request settings, a phone number, flags and a request code that
 * defaults to 4099.
 */
package com.mitemex.hangzhoubanshi.base

import android.content.Context

class PermissionBean {
     var context: Context? = null
     var permissions:Array<String> = arrayOf()
     var func: Unit? = null
     var isRegister: Boolean = false
     var registerPhone: String = ""
     var requestCode: Int = 4099
     var isCloseAuth:Boolean = false
     var isComplete: Boolean = false
}
