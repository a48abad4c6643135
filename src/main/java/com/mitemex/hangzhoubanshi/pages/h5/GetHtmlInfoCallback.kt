/*
 * Fills the page's recorded form elements from a server response that is keyed by element type.
 * The response is stored in htmlData. Then each element in sElementsList whose type has an entry
 * with a non-empty value is passed to setElement together with that entry.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity

import com.mitemex.hangzhoubanshi.domain.bean.HtmlAutoData
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse

class GetHtmlInfoCallback(
    private val fragment: WebViewFragment,
    activity: FragmentActivity
) :
    ApiResponse<Any>(activity) {

    override fun success(o: Any?) {
        // The untyped result is cast without a check to a map of HtmlAutoData and handed to the
        // typed overload below.
        success(o as Map<String, HtmlAutoData>?)
    }

    fun success(data: Map<String, HtmlAutoData>?) {
        if (data != null) {
            fragment.htmlData = data
            // A null or empty sElementsList leaves the page untouched, although htmlData is still
            // replaced.
            fragment.sElementsList?.let { list ->
                if (list.size > 0) {
                    for (i in 0 until list.size) {
                        val element = fragment.sElementsList!![i]
                        if (data.containsKey(element.type)) {
                            val data1 = data[element.type]!!
                            if (!TextUtils.isEmpty(data1.value)) {
                                fragment.setElement(element, data1)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun failure(apiError: ApiError) {}
}
