/*
 * Holds area and department fields with optional colored tags. Its companion turns
 * HomeFrequentStage records into instances by copying the matching fields one to one.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class AreaDeptList {
    var deptName: String? = ""
    var areaId: Int = 0
    var areaName: String = ""
    var categoryIcon: String = ""
    var deptId: Int = 0
    var count: Int = 0
    var parentDept: Int = 0
    var categoryTag: List<CategoryTagBean>? = null
    /**
     * A tag entry with color and tag text, both empty until set.
     */
    class CategoryTagBean {
        var color = ""
        var tag = ""
    }
    companion object{
        /**
         * Each stage yields one new AreaDeptList in input order, so an empty input gives an empty
         * list. categoryTag is assigned by reference, so it is the same list object as the
         * stage's.
         */
        fun initAreaDeptList(extraDataList:List<HomeFrequentStage>):List<AreaDeptList>{
            val dataList = arrayListOf<AreaDeptList>()
            extraDataList.forEach {stage ->
                val info = AreaDeptList()
                info.areaId = stage.areaId
                info.areaName = stage.areaName
                info.categoryIcon = stage.categoryIcon
                info.count = stage.count
                info.parentDept = stage.parentDept
                info.deptName = stage.deptName
                info.deptId = stage.deptId
                info.categoryTag = stage.categoryTag
                dataList.add(info)
            }
            return dataList
        }
    }
}
