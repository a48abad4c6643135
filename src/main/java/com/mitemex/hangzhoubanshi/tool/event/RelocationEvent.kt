/*
 * Serializable event carrying only a mutable success flag.
 */
package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

class RelocationEvent(var success: Boolean): Serializable
