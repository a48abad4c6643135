package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A selectable tag of a grid: its text and whether it is checked.
 */
class GridViewInfo(var name: String, var isChecked: Boolean) : Serializable
