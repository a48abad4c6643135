package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

/**
 * An appointment being made. Serializable for Bundle use.
 */
class AppointInfo : Serializable
