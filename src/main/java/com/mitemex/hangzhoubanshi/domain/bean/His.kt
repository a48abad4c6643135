/*
 * Wraps a nullable list of HistorySearchBean entries in one Serializable object, null by default.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class His(var list: ArrayList<HistorySearchBean>? = null) : Serializable
