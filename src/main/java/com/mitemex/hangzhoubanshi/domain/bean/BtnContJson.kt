/*
 * Holds a button's text, target URL and background color, each starting as an empty string.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class BtnContJson {
	var content = ""
	var redirectUrl = ""
	var bgColor = ""
}
