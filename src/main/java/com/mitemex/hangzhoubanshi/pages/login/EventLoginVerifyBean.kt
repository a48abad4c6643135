/*
 * Event that pairs a phone string with a verification code string.
 */
package com.mitemex.hangzhoubanshi.pages.login

class EventLoginVerifyBean (var phone:String, var verifyCode:String)
