package com.mitemex.hangzhoubanshi.tool.event

/**
 * Asks the app editor to scroll to the list position.
 */
class OnScroll(var position: Int)
