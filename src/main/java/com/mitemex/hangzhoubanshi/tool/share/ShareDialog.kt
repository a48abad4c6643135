/*
 * Builds a bottom-anchored share sheet that sends a web link or a downloaded file through the
 * WeChat SDK, or sends a file to QQ through an Android send intent. Builder creates the dialog at
 * once and writes the scene, the link fields or a DownloadItem into its private fields; create()
 * returns that same instance, so data must be set before show(). show() picks which buttons are
 * visible from the scene, and each button starts its share and then dismisses the dialog. Link
 * shares wait for Glide to turn the picture into JPEG thumbnail bytes and send the WeChat request
 * from that callback; they also report a statistics event keyed by scene and channel.
 */
package com.mitemex.hangzhoubanshi.tool.share

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.DownloadItem
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 分享弹窗
 */
class ShareDialog private constructor(context: Context) : Dialog(context, R.style.BottomDialog) {
    /**
     * Only checked for null: shareWechatFriend sends nothing while this is unset, and its text is
     * never inspected.
     */
    private var isShareable: String? = null
    private var shareTitle: String? = null
    private var sharePictureUrl: String? = null
    private var shareUrl: String? = null
    private var shareDesc: String? = null
    /**
     * Sent as the openType statistic; trackData reports "1" when it is null, and only the ShareDO
     * overload of initData sets it.
     */
    private var openType: String? = null
    private var wechatUrl: String? = null

    /**
     * Defaults to Service, so a dialog built without shareScene shows the two link buttons and
     * hides QQ.
     */
    private var scene = Scene.Service
    private var wechatLinearLayout: LinearLayout? = null
    private var friendsLinearLayout: LinearLayout? = null
    private var qqLinearLayout: LinearLayout? = null

    /**
     * Set only for file sharing; shareFile() reads its file, path and name, and shareToQQ reads
     * its path.
     */
    private var shareFile: DownloadItem? = null

    private var mContext = context

    /**
     * Created with the app id from resources and registered in init before any send; shareFile and
     * checkVersionValid dereference it with !!.
     */
    private var api: IWXAPI? = WXAPIFactory.createWXAPI(context, context.resources.getString(R.string.wx_appid), true)

    init {
        api?.registerApp(context.resources.getString(R.string.wx_appid))
        initView()
    }


    private fun initView() { // 加载布局文件
        val view = LayoutInflater.from(context).inflate(R.layout.layout_share, null)

        // Each share click starts its share and dismisses right away; link shares finish later,
        // when the thumbnail callback fires.
        wechatLinearLayout = view.findViewById<LinearLayout>(R.id.ll_weixin).apply {
            setOnClickListener {
                shareWechat()
                dismiss()
            }
        }

        friendsLinearLayout = view.findViewById<LinearLayout>(R.id.ll_weixin_friends).apply {
            setOnClickListener {
                shareWechatFriend()
                dismiss()
            }
        }

        qqLinearLayout = view.findViewById<LinearLayout>(R.id.ll_qq).apply {
            setOnClickListener {
                shareToQQ()
                dismiss()
            }
        }


        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // Layout params exist only once setContentView has attached the view, so the width is
        // forced to the full screen width after this call; the cast expects margin-capable params.
        setContentView(view)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.width = context.resources.displayMetrics.widthPixels
        view.layoutParams = params
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
    }


    /**
     *分享至微信
     *
     */
    private fun shareWechat() {
        // Service and News both send the link to a chat session and differ only in the tracked
        // shareType (2 or 3, channel 1); Download sends the file instead and tracks nothing.
        when (scene) {
            Scene.Service -> {
                shareWechatMomentURL(WXSceneSession)
                trackData("2","1")
            }
            Scene.Download -> shareFile()
            Scene.News ->
            {
                shareWechatMomentURL(WXSceneSession)
                trackData("3","1")
            }
        }
    }

    /**
     * Builds one "share" event. For example, a News chat share gives shareType 3, shareChannel 1,
     * tab 11, ShareAPI.shareId and the current time in milliseconds as a string.
     */
    private fun trackData(shareType : String,shareChannel:String){
        val map = mutableMapOf<String, String>()
        map["shareId"] = ShareAPI.shareId
        map["shareType"] = shareType
        map["shareChannel"] = shareChannel
        map["openType"] = openType?:"1"
        map["logDateTime"] = System.currentTimeMillis().toString()
        map["tab"] = "11"
        StatisticAPI.track("share",map)
    }

    /**
     * 分享文件
     */
    private fun shareFile() {
        val fileObject = WXFileObject()
        // A FileProvider content URI is used only when a File object exists, the installed WeChat
        // reports an API value at or above the threshold in checkVersionValid, and the device runs
        // Android N or later; otherwise the raw path string is passed.
        if (shareFile?.file != null && checkVersionValid(context!!) && checkAndroidNotBelowN()) {
            fileObject.filePath = getFileUri(context, shareFile?.file!!)
        } else {
            fileObject.filePath = shareFile?.path
        }
        // The limit is 1024 * 1024 * 10 = 10,485,760 bytes.
        fileObject.setContentLengthLimit(1024 * 1024 * 10)

        val msg = WXMediaMessage()
        msg.mediaObject = fileObject
        msg.title = shareFile?.name//显示给用户的文件名字，注意要带后缀
        msg.description = "file"
        val req = SendMessageToWX.Req()
        // Every file request carries the same fixed transaction string.
        req.transaction = "pdf"//用于标识一个请求
        req.message = msg
        req.scene = WXSceneSession//分享场景,WXSceneSession聊天界面
        api!!.sendReq(req)
    }

    fun checkVersionValid(context: Context): Boolean {
        // Reads the API value reported by the installed WeChat and compares it with a fixed
        // threshold.
        val sdkversion = api!!.wxAppSupportAPI
        return sdkversion >= 0x27000D00
    }

    fun checkAndroidNotBelowN(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    /**
     * Wraps the file in a content URI under the app's FileProvider authority and grants the WeChat
     * package read access, so it can open the file by URI instead of by raw path.
     */
    private fun getFileUri(context: Context, file: File): String {
        val uri: Uri = FileProvider.getUriForFile(context, "com.mitemex.hangzhoubanshi.fileProvider", file)
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }

    /**
     * 分享至小程序
     */
    private fun shareWechatMiniProgram() {
        //初始化一个 WXMiniProgramObject，填写 userName、path
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = shareUrl// 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "gh_placeholder"        // 小程序原始id
        miniProgramObj.path = wechatUrl            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = shareTitle                    // 小程序消息 title
        msg.description = shareDesc          // 小程序消息 desc

        loadImageUrlToThumbData(msg, Runnable {
            val req = SendMessageToWX.Req()
            req.transaction = "miniProgram" + System.currentTimeMillis()
            req.message = msg
            req.scene = WXSceneSession// 目前支持会话
            api?.sendReq(req)
        })
    }

    /**
     * 分享朋友圈
     *
     */
    private fun shareWechatFriend() {
        // The moments share goes out only when isShareable is set and is tracked with channel 2;
        // the Download scene hides this button in show(), so its branch tracks nothing.
        if(isShareable != null) {
           shareWechatMomentURL(WXSceneTimeline)

            when(scene){
                Scene.Service -> trackData("2","2")
                Scene.News ->trackData("3","2")
                else -> {}
            }
        }
    }

    /**
     * 分享网页
     */
    private fun shareWechatMomentURL(scene: Int) {
        // The scene argument picks chat or timeline. The request is built only inside the
        // thumbnail callback, so nothing is sent until Glide delivers a bitmap.
        val webPage = WXWebpageObject()
        webPage.webpageUrl = shareUrl
        val msg = WXMediaMessage(webPage)
        msg.title = shareTitle//标题
        msg.description = shareDesc
        loadImageUrlToThumbData(msg, Runnable {
            val request = SendMessageToWX.Req()
            request.scene = scene
            request.message = msg
            api?.sendReq(request)
        })
    }


    /**
     * Visibility has to be set before super.show(). Service and News show both link buttons and
     * hide QQ and its holder, while Download shows the chat button and QQ but hides the moments
     * button.
     */
    override fun show() {
        when (scene) {
            Scene.Service, Scene.News -> {
                wechatLinearLayout?.visibility = View.VISIBLE
                friendsLinearLayout?.visibility = View.VISIBLE
                qqLinearLayout?.visibility = View.GONE
                findViewById<View>(R.id.ll_qq_holder)?.visibility = View.GONE
            }
            else -> {
                wechatLinearLayout?.visibility = View.VISIBLE
                friendsLinearLayout?.visibility = View.GONE
                qqLinearLayout?.visibility = View.VISIBLE
                findViewById<View>(R.id.ll_qq_holder)?.visibility = View.VISIBLE
            }
        }
        super.show()
    }

    private fun isQQAvailable(context: Context): Boolean {
        // Walks the installed package list and returns true at the first exact match of the QQ
        // package name.
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        for (i in packageInfoList.indices) {
            if (packageInfoList[i].packageName.equals("com.tencent.mobileqq")) {
                return true
            }
        }
        return false
    }

    /**
     * The user gets a toast only when the client is missing; when no file is set the method
     * returns without any message.
     */
    private fun shareToQQ() {
        if (!isQQAvailable(mContext)) {
            ToastTool.showToastInfo(mContext, "请先安装qq客户端")
            return
        }
        shareFile ?: return
        val shareIntent = Intent(Intent.ACTION_SEND)
        // Targets QQ's JumpActivity explicitly, and the file goes in as a FileProvider URI in
        // EXTRA_STREAM.
        val cn = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
        shareIntent.component = cn
        //qq分享文件要使用STREAM这个数据
        val file: File = File(shareFile!!.path)
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "com.mitemex.hangzhoubanshi.fileProvider", file))
        // The wildcard type lets any kind of file through, and the chooser wraps the intent before
        // it starts.
        shareIntent.type = "*/*"
        mContext.startActivity(Intent.createChooser(shareIntent, "发送"))
    }

    /**
     * 加载分享图片并压缩为缩略图
     */
    private fun loadImageUrlToThumbData(msg: WXMediaMessage, runnable: Runnable) {
        // The runnable runs only from onResourceReady, so the send depends on a bitmap being
        // delivered; the placeholder resource only covers the loading time.
        Glide
            .with(context)
            .asBitmap()
            .load(sharePictureUrl)
            .placeholder(R.mipmap.item_background_img)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Compresses the full bitmap to JPEG at quality 80 without resizing. The bytes
                    // are assigned to thumbData only if close() does not throw, but the runnable
                    // runs either way.
                    val ms = ByteArrayOutputStream()
                    resource.compress(Bitmap.CompressFormat.JPEG, 80, ms)
                    val thumbData = ms.toByteArray()
                    try {
                        ms.close()
                        msg.thumbData = thumbData
                    } catch (e: Exception) {
                        Log.e("ShareDialog", e.message.toString())
                    }
                    runnable.run()
                }
            })
    }

    /**
     * Service and News are link shares that differ only in their tracked shareType; Download is
     * file sharing.
     */
    enum class Scene {
        Service, News, Download
    }

    companion object

    /**
     * Constructs the dialog in its own initializer, so inflation and WeChat registration happen
     * when the Builder is made. Every setter writes straight into that instance, and each create()
     * call returns the same dialog.
     */
    class Builder(context: Context) {

        private var mContext = context
        private var shareDialog = ShareDialog(mContext)


        /**
         * 设置分享位置
         */
        fun shareScene(scene: Scene): Builder {
            shareDialog.scene = scene
            return this
        }

        /**
         * 设置分享文件
         */
        fun initData(downloadItem: DownloadItem) : Builder{
            // Does not change the scene; shareScene(Download) is also needed for the file buttons
            // to show.
            shareDialog.shareFile = downloadItem
            return this
        }

        /**
         * 初始化网页数据
         */
        fun initData(
            isShareable:String,
            shareTitle:String,
            sharePictureUrl:String,
            shareUrl:String,
            shareDesc:String
        ) : Builder{
            // This overload leaves openType and wechatUrl untouched, so openType falls back to "1"
            // in trackData.
            shareDialog.isShareable = isShareable
            shareDialog.shareTitle = shareTitle
            shareDialog.sharePictureUrl = sharePictureUrl
            shareDialog.shareUrl = shareUrl
            shareDialog.shareDesc = shareDesc

            return this
        }

        /**
         * Copies every link field from ShareDO, including openType and wechatUrl.
         */
        fun initData(shareData: ShareDO) : Builder{
            shareDialog.isShareable = shareData.isShareable
            shareDialog.shareTitle = shareData.shareTitle
            shareDialog.sharePictureUrl = shareData.sharePictureUrl
            shareDialog.shareUrl = shareData.shareUrl
            shareDialog.shareDesc = shareData.shareDesc
            shareDialog.openType = shareData.openType
            shareDialog.wechatUrl = shareData.wechatUrl
            return this
        }

        fun create(): ShareDialog {
            return shareDialog
        }
    }
}
