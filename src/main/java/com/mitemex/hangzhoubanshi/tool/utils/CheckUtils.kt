/*
 * isLogin returns true when App.instance reports a logged-in user; otherwise it opens the login
 * screen from the given activity and returns false.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.Activity
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity

class CheckUtils {

    val LOGIN = 8080

    fun isLogin(activity: Activity) : Boolean{
        App.instance.run {
            if(!App.instance.isLogin) {
                NewLoginActivity.showLogin(activity)
                return false
            }
            else {
                return true
            }
        }
    }

}
