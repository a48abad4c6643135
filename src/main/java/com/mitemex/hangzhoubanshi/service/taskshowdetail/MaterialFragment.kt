/*
 * Shows a list of materials taken from the fragment's arguments and starts file downloads from it.
 * loadData sets up the RecyclerView with a MaterialListAdapter and registers this fragment as its
 * click listener. onClick then picks an action by the clicked view's id and reads the bean from
 * that view's tag. A MaterialList tag opens a window through WindowUtils. A MaterialDetail tag
 * with a download URL creates the target directory, then builds a FileDownloadManager, attaches
 * mListener and starts it. Page start and end are reported to MobclickAgent in onResume and
 * onPause.
 */
package com.mitemex.hangzhoubanshi.service.taskshowdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseFragment
import com.mitemex.hangzhoubanshi.domain.bean.Material
import com.mitemex.hangzhoubanshi.domain.bean.MaterialDetail
import com.mitemex.hangzhoubanshi.domain.bean.MaterialList
import com.mitemex.hangzhoubanshi.tool.download.download.FileDownloadManager
import com.mitemex.hangzhoubanshi.tool.utils.FileUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.utils.WindowUtils
import com.mitemex.hangzhoubanshi.ui.adapters.MaterialListAdapter
import com.umeng.analytics.MobclickAgent
import java.io.File

/**
 * Lists the materials passed in the "data" argument. A row click opens the material window, and an
 * showMaterialDetail (file name) click downloads into filesDir/materialInfo.
 */
class MaterialFragment: BaseFragment(), View.OnClickListener {

    /**
     * Paired with onPageEnd in onPause, so each visible period is reported as one page view.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("MaterialFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MaterialFragment")
    }

    override fun onClick(p0: View) {
        when(p0?.id) {
            R.id.materialName -> {
                // The tag must hold a MaterialList here; any other type throws ClassCastException.
                val bean = p0.tag as MaterialList
                WindowUtils(activity!!).showMaterialWindow(bean, this)
            }
            R.id.showMaterialDetail -> {
                val bean = p0.tag as MaterialDetail
                // With a null or empty URL the click does nothing and shows no message.
                if (!bean.downloadUrl.isNullOrEmpty()){
                    // The directory is created before the manager is built, and the same path
                    // string is built again on the next line, so the two must stay in step.
                    FileUtils.createDirFile(activity?.filesDir?.absolutePath + File.separator + "materialInfo")
                    // Each click creates a new manager and overwrites mManager.
                    mManager = FileDownloadManager(bean.downloadUrl, bean.filename, activity?.filesDir?.absolutePath + File.separator + "materialInfo")
                    // The listener is attached before start so that state changes caused by
                    // starting are reported.
                    mManager.setListener(mListener)
                    mManager.start()
                }
            }
        }
    }

    /**
     * Assigned only on a showMaterialDetail click, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mManager: FileDownloadManager

    /**
     * Progress is ignored; only the finished state reaches the user.
     */
    private val mListener = object: FileDownloadManager.IDownloadProgressChangedListener{
        override fun onProgressChanged(completeSize: Long, totalSize: Long) {
        }

        override fun onStateChanged(state: Int) {
            // 5: download finished
            if (state == 5){
                // activity?.let skips the toast when the fragment is no longer attached.
                activity?.let { ToastTool.showToastInfo(it, "下载完成") }
            }
        }
    }

    /**
     * Assigned only in loadData, and only when the "data" argument is present.
     */
    private lateinit var adapter: MaterialListAdapter

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?) {
        mRootView = inflater?.inflate(R.layout.fragment_material, container, false)
    }

    /**
     * mIsInited is set before the argument checks, so the fragment counts as initialized even if
     * it returns early.
     */
    override fun loadData() {
        mIsInited = true
        val arg = arguments
        arg?:return
        if (arg.get("data") !=null){
            // The argument must be a Material; any other type throws ClassCastException.
            val data = arg.get("data") as Material?
            view!!.findViewById<RecyclerView>(R.id.materialList).layoutManager = LinearLayoutManager(activity)
            // The adapter starts with an empty list and is filled by refreshDatas below.
            adapter = MaterialListAdapter(activity!!, R.layout.item_material_list, arrayListOf())
            adapter.setLis(this)
            view!!.findViewById<RecyclerView>(R.id.materialList).adapter = adapter
            // A null list leaves the adapter empty.
            data?.list?.let { adapter.refreshDatas(it) }
        }
    }
}
