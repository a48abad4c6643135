package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import com.mitemex.hangzhoubanshi.domain.bean.QuideTypeDepart

/**
 * 事项指南筛选：部门列表，每行显示部门名称
 */
class WorkDepartListAdapter(context: Context, list: ArrayList<QuideTypeDepart>) :
    GuideFilterAdapter<QuideTypeDepart>(context, list, { it.name })
