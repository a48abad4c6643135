package com.mitemex.hangzhoubanshi.domain.bean

/**
 * A tab title. A data class, so two titles with the same name are equal.
 */
data class TitleBean(var name: String)
