package com.mitemex.hangzhoubanshi.domain.bean

import com.mitemex.hangzhoubanshi.pages.login.TokenBean

/**
 * The login token answer of newUserInfo: the same shape as TokenBean (token, mobile, uid, ...).
 */
typealias UsertToken = TokenBean
