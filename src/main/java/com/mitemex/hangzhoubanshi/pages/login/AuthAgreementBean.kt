/*
 * Holds one checked flag, which stays false until a caller sets it.
 */
package com.mitemex.hangzhoubanshi.pages.login

class AuthAgreementBean {

    var isChecked: Boolean = false
}
