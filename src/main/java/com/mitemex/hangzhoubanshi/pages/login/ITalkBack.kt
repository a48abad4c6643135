package com.mitemex.hangzhoubanshi.pages.login

interface ITalkBack {
    fun settingContent()
}
