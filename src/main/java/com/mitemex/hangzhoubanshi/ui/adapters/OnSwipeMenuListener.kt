package com.mitemex.hangzhoubanshi.ui.adapters

/**
 * Reports taps on a swipe-menu row by its position: on the row itself, or on its delete button.
 */
interface OnSwipeMenuListener {
    fun OnItemClick(position: Int)
    fun OnDelete(position: Int)
}
