package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import com.mitemex.hangzhoubanshi.domain.bean.WorkQuide

/**
 * 事项指南筛选：主题、个人对象或法人对象列表，每行显示分类的文字（value）
 */
class WorkQuideThemeAdapter(context: Context, list: ArrayList<WorkQuide>) :
    GuideFilterAdapter<WorkQuide>(context, list, { it.value })
