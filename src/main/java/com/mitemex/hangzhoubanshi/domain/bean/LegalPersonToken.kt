package com.mitemex.hangzhoubanshi.domain.bean

import com.mitemex.hangzhoubanshi.pages.login.LoginAuthResponseBean

/**
 * The token answer for a legal person: the same shape as LoginAuthResponseBean (token: TokenBean).
 */
typealias LegalPersonToken = LoginAuthResponseBean
