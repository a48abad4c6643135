/*
 * Binds matter search results into rows with an HTML-rendered title, a status tag and a department
 * line. convert picks the title source, then sets the tag and the description for every bound row,
 * so recycled views do not keep values from an earlier item.
 */
package com.mitemex.hangzhoubanshi.pages.search

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetailS

class NewSearchMatterAdapter(data: List<TaskShowDetailS>, layoutId: Int = R.layout.item_search_new_matter) :
        BaseQuickAdapter<TaskShowDetailS, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: TaskShowDetailS?) {
        if (helper != null && item != null) {
            //根据分块显示标题
            if (!TextUtils.isEmpty(item.itemOutputName)) {
                // From API 24 these flags end paragraphs, headings, lists, list items, blockquotes
                // and divs with a single line break; older versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    helper.itemView.findViewById<TextView>(R.id.item_tv_matter_title).text = Html.fromHtml(item.itemOutputName, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV )
                } else {
                    helper.itemView.findViewById<TextView>(R.id.item_tv_matter_title).text = Html.fromHtml(item.itemOutputName)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Each "green" in itemName becomes "#62a7fe" before parsing, and a null
                    // itemName gives an empty title.
                    helper.itemView.findViewById<TextView>(R.id.item_tv_matter_title).text = Html.fromHtml(item.itemName?.replace("green","#62a7fe") ?: "", Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV )
                } else {
                    helper.itemView.findViewById<TextView>(R.id.item_tv_matter_title).text = Html.fromHtml(item.itemName?.replace("green","#62a7fe") ?: "")
                }
            }

            // Only status "2" shows the tag; any other value hides it, which also clears a tag
            // left on a recycled row.
            if(item.status == "2"){
                helper.itemView.findViewById<TextView>(R.id.item_is_up).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.item_is_up).text = "维护中"
                helper.itemView.findViewById<TextView>(R.id.item_is_up).setBackgroundResource(R.drawable.shape_app_model_tag4)
            }else{
                helper.itemView.findViewById<TextView>(R.id.item_is_up).visibility = View.GONE
            }

            // catalogName is used only when qlDep is null; an empty qlDep is still shown.
            helper.itemView.findViewById<TextView>(R.id.item_tv_matter_desc).text = item.qlDep?:item.catalogName
        }
    }

}
