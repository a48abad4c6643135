package com.mitemex.hangzhoubanshi.domain.bean

import com.mitemex.hangzhoubanshi.mine.bean.MineApplicationBean
import java.io.Serializable

/**
 * The "mine" page's data: the shortcut row (HomeTopAppAdapter), the "what I'm doing" list
 * (MineDoigSomeAdapter) and the licence service opened from the card bag (App.mineEvic).
 */
class MineBean : Serializable {
    var applicationList: ArrayList<MineApplicationBean>? = null
    var doingList: ArrayList<MineDetailsBean>? = null
    var evidence: MineItemBean? = null
}
