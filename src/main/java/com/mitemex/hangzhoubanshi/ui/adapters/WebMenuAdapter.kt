/*
 * Binds title bar menu items to rows with a name and an optional icon. An icon text containing
 * "http" is loaded as a URL. Any other icon text goes through Base64Utils.GenerateImage, and that
 * result is passed to the same ImageUtils.loadUrl. The icon is hidden when the text is missing or
 * empty, or when the conversion yields nothing.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.h5container.bean.SetTitleBarRightButtonBean
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.utils.Base64Utils
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder
import java.util.ArrayList

class WebMenuAdapter(context: Context, layoutId: Int, datas: ArrayList<SetTitleBarRightButtonBean.ItemListBean>) : BaseAdapter<SetTitleBarRightButtonBean.ItemListBean>(context, layoutId, datas) {
    /**
     * Attached only to the name view, not the icon, and read on each bind, so it must be set
     * before rows bind to take effect.
     */
    var listener: View.OnClickListener? = null
    var urlPath: String? = null
    fun onClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun convert(holder: ViewHolder, t: SetTitleBarRightButtonBean.ItemListBean) {
        holder.itemView.findViewById<TextView>(R.id.menuName).text = t.itemText
        if (t.itemIcon != null) {

            if (t.itemIcon.isNullOrEmpty()) {
                holder.itemView.findViewById<ImageView>(R.id.menuIcon).visibility = View.GONE
            } else {
                // Visibility is set back to VISIBLE because an earlier item bound to this row may
                // have hidden the icon.
                holder.itemView.findViewById<ImageView>(R.id.menuIcon).visibility = View.VISIBLE
                // Any icon text containing "http" anywhere counts as a URL, and everything else is
                // handed to GenerateImage.
                if (t.itemIcon!!.contains("http")) {
                    ImageUtils.loadUrl(this.context, t.itemIcon, R.mipmap.icon_check
                            , holder.itemView.findViewById<ImageView>(R.id.menuIcon))
                } else {
                    val base64ToBitmap = Base64Utils.GenerateImage(t.itemIcon)
                    if (base64ToBitmap.isNullOrEmpty()) {
                        holder.itemView.findViewById<ImageView>(R.id.menuIcon).visibility = View.GONE
                    } else {
                        ImageUtils.loadUrl(this.context, base64ToBitmap, R.mipmap.icon_check, holder.itemView.findViewById<ImageView>(R.id.menuIcon))

                    }

                }
            }

        } else {
            holder.itemView.findViewById<ImageView>(R.id.menuIcon).visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.menuName).setOnClickListener(listener)
        // The item on the tag lets the listener tell which menu entry was tapped.
        holder.itemView.findViewById<TextView>(R.id.menuName).tag = t
    }

}
