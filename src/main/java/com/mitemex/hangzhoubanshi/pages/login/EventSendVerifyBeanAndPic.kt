/*
 * Event that pairs a phone string with a picture code string.
 */
package com.mitemex.hangzhoubanshi.pages.login

class EventSendVerifyBeanAndPic (var phone:String, var picCode:String)
