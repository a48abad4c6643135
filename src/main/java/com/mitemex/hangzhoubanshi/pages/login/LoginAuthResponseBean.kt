package com.mitemex.hangzhoubanshi.pages.login

class LoginAuthResponseBean {

    var token: TokenBean? = null

}
