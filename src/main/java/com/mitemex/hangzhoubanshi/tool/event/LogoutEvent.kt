/*
 * Serializable marker with no fields; its type alone carries the meaning.
 */
package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

class LogoutEvent : Serializable
