/*
 * Serializable pair of an optional Area and an Int type, defaulting to null and 0.
 */
package com.mitemex.hangzhoubanshi.tool.event

import com.mitemex.hangzhoubanshi.domain.bean.Area
import java.io.Serializable

class CityEvent (val area: Area? = null, val type: Int = 0): Serializable
