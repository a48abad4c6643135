/*
 * Holds one search history string, nullable and null by default, as a Serializable object.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class HistorySearchBean(
    var history: String? = null
) : Serializable
