/*
 * Counts results per section, each zero by default; being a data class gives it equals and copy.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

data class SearchResultCount(var coreItems:Int = 0,var guides:Int = 0,var applications:Int = 0,var appoints:Int=0,var articles:Int = 0) :Serializable{
}
