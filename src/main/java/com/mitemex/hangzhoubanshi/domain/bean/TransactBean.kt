/*
 * Immutable title and description pair with data-class equality and copy.
 */
package com.mitemex.hangzhoubanshi.domain.bean

data class TransactBean(val title:String,val des:String)
