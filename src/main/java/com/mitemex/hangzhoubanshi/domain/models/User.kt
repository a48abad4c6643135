package com.mitemex.hangzhoubanshi.domain.models

import java.io.Serializable

/**
 * 用户信息实体类
 */
data class User(
    val id: Long,
    val name: String,
    val phoneNumber: String,
    val token: String
): Serializable
