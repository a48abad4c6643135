/*
 * Serializable event carrying a success flag and a nullable name.
 */
package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

class RealNameEvent(var success: Boolean, var name: String?): Serializable
