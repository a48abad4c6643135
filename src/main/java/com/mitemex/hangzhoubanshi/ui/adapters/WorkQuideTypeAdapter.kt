package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import com.mitemex.hangzhoubanshi.domain.bean.Area

/**
 * 事项指南筛选：地区列表，每行显示地区名称
 */
class WorkQuideTypeAdapter(context: Context, list: ArrayList<Area>) :
    GuideFilterAdapter<Area>(context, list, { it.name })
