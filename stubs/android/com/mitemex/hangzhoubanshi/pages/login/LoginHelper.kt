/*
 * Stands in for the app's one-tap carrier login (LoginHelper over a mobile carrier's sign-in SDK, which the
 * first commit does not include and which needs the carrier's servers and a SIM). Plain: one-tap login is
 * never available here, so the app opens its own login page (SMS code or password).
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.content.Context

object LoginHelper {

    /** Whether one-tap login could start on this device: never here. */
    fun initAuthLogin(context: Context): Boolean = false

    fun startLogin(context: Context, timeout: Int) {
    }

    fun clear() {
    }
}
