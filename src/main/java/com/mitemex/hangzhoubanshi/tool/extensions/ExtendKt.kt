/*
 * Wraps each string of a list in a TitleBean, keeping order, and checks whether every TitleBean in
 * a list has an empty name.
 */
package com.mitemex.hangzhoubanshi.tool.extensions

import com.mitemex.hangzhoubanshi.domain.bean.TitleBean

fun List<String>.toTitleBeanList():List<TitleBean>{
    val titleBeanList = ArrayList<TitleBean>()
    this.forEach {
        titleBeanList.add(TitleBean(it))
    }

    return titleBeanList
}

/**
 * 判断是否这一行都是空
 */
fun List<TitleBean>.isAllNil():Boolean{
    // Stays true for an empty list; any non-empty name turns it false.
    var isAllNil = true

    forEach {
        if (it.name.isNotEmpty()){
            isAllNil = false
        }
    }

    return isAllNil
}
