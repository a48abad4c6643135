/*
 * Mutable holder for a login token with the owner's mobile, uid and three Long dates. Each field
 * starts as an empty string or zero until it is assigned.
 */
package com.mitemex.hangzhoubanshi.pages.login

class TokenBean {
    /**
     * mobile
     * token
     * uid : 24
     * createDate:0
     * failureDate:0
     * updateDate:0
     *
     */
    var mobile: String = ""
    var token: String = ""
    var uid: Long = 0
    var createDate:Long = 0
    var failureDate:Long = 0
    var updateDate:Long = 0
}
