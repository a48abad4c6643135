/*
 * Lists the files in the download folder in a RecyclerView and lets the user open, share or delete
 * each one. onCreate sets up the adapter with this activity as its click listener, then getFiles
 * scans the folder. It keeps only regular files whose extension getFileType recognises and hands
 * them to the adapter. Each row view carries its DownloadItem in its tag, and onClick reads that
 * tag to pick the action. Deleting a file calls getFiles again, so the list is rebuilt from disk
 * rather than edited in place.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.Constants
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.DownloadItem
import com.mitemex.hangzhoubanshi.mine.adapter.MineDownloadListAdapter
import com.mitemex.hangzhoubanshi.tool.download.download.FileDownloadManager
import com.mitemex.hangzhoubanshi.tool.helper.OpenFilesHelper
import com.mitemex.hangzhoubanshi.tool.share.ShareDialog
import com.mitemex.hangzhoubanshi.tool.utils.FileUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.SwipeMenuLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

import java.io.File

class MineDownloadActivity : BaseActivity(), View.OnClickListener, View.OnLongClickListener {
    private lateinit var adapter: MineDownloadListAdapter

    /**
     * Holds the item last chosen for sharing; onClick sets it from the share row's tag before the
     * dialog is built.
     */
    private var shareFile: DownloadItem? = null

    private val mListener = object : FileDownloadManager.IDownloadProgressChangedListener {
        override fun onProgressChanged(completeSize: Long, totalSize: Long) {
        }

        override fun onStateChanged(state: Int) {
            // 5: download finished
            if (state == 5) {
                ToastTool.showToastInfo(this@MineDownloadActivity, "下载完成")
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        when (v?.id) {
        }
        return true
    }

    private fun BackgroudAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        window.attributes = lp
    }

    /**
     * Dispatches on the clicked view's id; every handled view must carry a DownloadItem in its
     * tag, or the cast throws ClassCastException.
     */
    override fun onClick(v: View) {
        when (v?.id) {
            R.id.mine_download_share_ll -> {
                shareFile = v.tag as DownloadItem
                ShareDialog.Builder(this)
                    .shareScene(ShareDialog.Scene.Download)
                    .initData(shareFile!!)
                    .create()
                    .show()
            }
            // Opens the file in an external app chosen by the MIME type from OpenFilesHelper; any
            // exception, including no app to handle the intent, ends in a toast.
            R.id.mine_download_ll -> {
                val item: DownloadItem = v.tag as DownloadItem
                try {
                    val intent = Intent()
                    val file = File(item.path)
                    intent.setAction(Intent.ACTION_VIEW)

                    // 设置intent的data和Type属性。
                    // 通过Uri的方式打开
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        val uri = FileProvider.getUriForFile(
                            this,
                            "com.mitemex.hangzhoubanshi.fileProvider",
                            file
                        )
                        intent.setDataAndType(uri, OpenFilesHelper.getMIMEType(file))
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), OpenFilesHelper.getMIMEType(file))
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastTool.showToastInfo(this, "没有找到打开该文件的应用程序");
                }


            }
            R.id.itemDelete -> {
                val item: DownloadItem = v.tag as DownloadItem

                // The cast assumes the delete button sits directly inside a SwipeMenuLayout; the
                // menu is closed before the file is removed and the list reloaded.
                val mSwipeLayout = v.parent as SwipeMenuLayout
                mSwipeLayout.smoothClose()

                deleteDownloadFile(item.path)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    private fun shareToWechat() {
        val imageObj = WXFileObject()
        imageObj.setContentLengthLimit(10485760)
        imageObj.setFilePath(shareFile?.path)

        val msg = WXMediaMessage()
        msg.mediaObject = imageObj
        msg.title = shareFile?.name
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
    }

    /**
     * File.delete returns false rather than throwing when the file is missing, so the list is
     * refreshed either way; the catch covers thrown errors such as SecurityException.
     */
    private fun deleteDownloadFile(path: String) {
        try {
            val file = File(path)
            file.delete()
            getFiles()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_mine_download)
        findViewById<RecyclerView>(R.id.downloadRecyclerView).layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list and must exist before getFiles runs, since
        // getFiles ends in adapter.refreshDatas.
        adapter = MineDownloadListAdapter(this, R.layout.item_mine_download, ArrayList()).apply {
            setLis(this@MineDownloadActivity)
            setLongLis(this@MineDownloadActivity)
        }
        findViewById<RecyclerView>(R.id.downloadRecyclerView).adapter = adapter

        findViewById<ImageView>(R.id.mine_doenload_ivBack).setOnClickListener {
            finish()
        }

        getFiles()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun downloa() {
        val downloadDirPath =
            filesDir.absolutePath + File.separator + "download" + File.separator + App.instance.userInfo?.mobile
        FileUtils.createDirFile(downloadDirPath)

        val downloadTool: FileDownloadManager
        downloadTool = FileDownloadManager("http://imtt.dd.qq.com/16891/2B6329D3FB5B2A8F37A57F128C0BF8A4.apk", "pp1.docx", downloadDirPath)

        downloadTool.setListener(mListener)

        downloadTool.start()
    }

    /**
     * Builds a new list on each call and replaces the adapter's data, so the same method serves
     * the first load and each reload after a delete. On Android Q and above the folder comes from
     * Constants.getDownloadFilePath, and below that from Constants.filePath.
     */
    private fun getFiles() {
        val list = ArrayList<DownloadItem>()
        val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val dir = Constants.getDownloadFilePath(this)
            File(dir)
        } else {
            val dir = Constants.filePath
            File(dir)
        }
        // listFiles returns null when the path is missing or is not a directory; isNullOrEmpty
        // treats that like an empty folder and shows the empty view. A folder that holds only
        // subfolders or unrecognised files hides the empty view but still yields an empty list.
        val files = path.listFiles()

        if (files.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        } else {
            val fs: Int = files.size
            findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
            for (i in 0..(fs - 1)) {
                if (files[i].isFile) { //判断是否为文件
                    val fType = getFileType(files[i].name)
                    if (fType != DownloadItem.TYPE_UNKNOWN) {
                        val item = DownloadItem(
                            name = files[i].name,
                            path = files[i].path,
                            time = files[i].lastModified().toString(),
                            file = files[i]
                        )
                        item.type = fType
                        list.add(item)
                    }
                }
            }
        }
        adapter.refreshDatas(list)
    }

    /**
     * Matches suffixes case-sensitively and in the order written, so "Report.PDF" or "slides.pptx"
     * yields TYPE_UNKNOWN and is left out of the list. Both .doc and .docx map to TYPE_DOCX, and
     * .jpg, .jpeg and .png all map to TYPE_IMG.
     */
    private fun getFileType(name: String): Int {
        return when {
            name.endsWith(".pdf") -> DownloadItem.TYPE_PDF
            name.endsWith(".docx") || name.endsWith(".doc") -> DownloadItem.TYPE_DOCX
            name.endsWith(".apk") -> DownloadItem.TYPE_APK
            name.endsWith(".txt") -> DownloadItem.TYPE_TXT
            name.endsWith(".html") -> DownloadItem.TYPE_HTML
            name.endsWith(".ppt") -> DownloadItem.TYPE_PPT
            name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg") -> DownloadItem.TYPE_IMG
            else -> {
                DownloadItem.TYPE_UNKNOWN
            }
        }
    }
}
