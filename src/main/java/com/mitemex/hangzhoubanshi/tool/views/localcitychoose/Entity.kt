package com.mitemex.hangzhoubanshi.tool.views.localcitychoose

import java.io.Serializable

/**
 * 用为数据相关 JAVABean 父类
 *
 */

open class Entity : Serializable
