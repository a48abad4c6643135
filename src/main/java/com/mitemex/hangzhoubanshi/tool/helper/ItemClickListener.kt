package com.mitemex.hangzhoubanshi.tool.helper

import com.mitemex.hangzhoubanshi.domain.bean.Work

/**
 * Taps on a parent row of a work list.
 */
interface ItemClickListener {
    fun onExpandChildren(bean: Work)
    fun onHideChildren(bean: Work)
}
