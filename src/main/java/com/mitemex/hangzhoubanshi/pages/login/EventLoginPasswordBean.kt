/*
 * Event that carries a password-login payload of any type plus the isPhoneLogin flag.
 */
package com.mitemex.hangzhoubanshi.pages.login

class EventLoginPasswordBean (var map: Any, var isPhoneLogin: Boolean)
