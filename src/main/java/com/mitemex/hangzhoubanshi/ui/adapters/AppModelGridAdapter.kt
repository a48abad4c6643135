/*
 * Binds each JtempletConfigRListBean as a grid cell with its name and remote icon, and routes a
 * tap by the item's status and jumpUrl. Status 0 opens the target, status 2 shows an unavailable
 * toast, and any other or null status does nothing. Web targets go through JumpUtils, while other
 * non-empty URLs go to the ActivityRouter Routers.
 */
package com.mitemex.hangzhoubanshi.ui.adapters

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.github.mzule.activityrouter.router.RouterCallback
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.JtempletConfigRListBean
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.BaseAdapter
import com.mitemex.hangzhoubanshi.tool.views.pulltorefreshrecyclerview.ViewHolder

class AppModelGridAdapter(context: Context, layoutId: Int, datas: ArrayList<JtempletConfigRListBean>) : BaseAdapter<JtempletConfigRListBean>(context, layoutId, datas) {
    lateinit var listener: View.OnClickListener
    fun setLis(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun convert(holder: ViewHolder, t: JtempletConfigRListBean) {
        holder.itemView.findViewById<TextView>(R.id.name).text = t.name
        ImageUtils.loadUrl(context, t.iconUrl, R.mipmap.ic_launcher_default, holder.itemView.findViewById<ImageView>(R.id.icon))
        holder.itemView.tag=t
        // The listener is reassigned on every bind so it closes over the item now shown, not one
        // from an earlier use of the recycled view.
        holder.itemView.setOnClickListener (View.OnClickListener {
            val bURL=t.jumpUrl
            Log.i("jsc","bURL:$bURL")
            if (t.status?.toInt() == 0) {
                // Any jumpUrl containing "http" anywhere counts as a web page. It is passed with
                // the fixed "citybrain" label and the item id as text.
                if (t.jumpUrl != null && t.jumpUrl!!.isNotEmpty() && t.jumpUrl!!.contains("http")) { //网页访问 点击事件
                    JumpUtils.jumpTo(context, t.jumpUrl!!, "citybrain", t.id.toString())
                } else {
                    // A null or empty jumpUrl under status 0 makes the tap do nothing.
                    if (t.jumpUrl != null && t.jumpUrl!!.isNotEmpty()) {
                        Routers.open(context, t.jumpUrl, object : RouterCallback {
                            override fun beforeOpen(context: Context?, uri: Uri?): Boolean {
                                return false
                            }

                            override fun afterOpen(context: Context, uri: Uri) {

                            }

                            override fun error(context: Context, uri: Uri, e: Throwable) {

                            }

                            // Only an unmatched route gives feedback, a toast saying the path was
                            // not found; the other callbacks do nothing.
                            override fun notFound(context: Context, uri: Uri) {
                                ToastTool.showToastInfo(context, "未找到路径")
                            }
                        })
                    }
                }
            } else if (t.status?.toInt() == 2) {
                ToastTool.showToastInfo(context, "该事项服务暂不可用")

            }

        })

    }
}
