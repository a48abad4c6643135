/*
 * Two callbacks, onRefresh and onLoadMore, with no arguments or results.
 */
package com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview

interface PullToRefreshListener {
    fun onRefresh()

    fun onLoadMore()
}
