/*
 * Serializable pair of ItemMatterBean lists, each with its own total count, kept private behind
 * getters and setters.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

class MatterListBean : Serializable {

    private var frItemList: List<ItemMatterBean>? = null

    private var grItemList: List<ItemMatterBean>? = null

    var frItemTotalResult: Int = 0
    var grItemTotalResult: Int = 0

    /**
     * The return type is star-projected, so callers cast elements back to ItemMatterBean.
     */
    fun getGrItemList(): List<*>? = grItemList

    fun setGrItemList(grItemList: List<ItemMatterBean>) {
        this.grItemList = grItemList
    }

    fun getFrItemList(): List<*>? = frItemList

    fun setFrItemList(frItemList: List<ItemMatterBean>) {
        this.frItemList = frItemList
    }

}
