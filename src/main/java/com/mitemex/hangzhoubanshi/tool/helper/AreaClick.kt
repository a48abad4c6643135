package com.mitemex.hangzhoubanshi.tool.helper

/**
 * Taps in the address picker: currentItem is the page (0 province, 1 city, 2 area; 9 confirm),
 * pos the tapped row.
 */
interface AreaClick {
    fun onAreaClick(currentItem: Int, pos: Int)
}
