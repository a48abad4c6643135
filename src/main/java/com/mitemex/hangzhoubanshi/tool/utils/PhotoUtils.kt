/*
 * Lets the user pick an image source from a bottom-sheet popup, then uploads one or more image
 * paths and reports the result as an UploadPicEvent on RxBus. The constructor builds the popup;
 * showWindow dims the activity and shows it, and its dismiss handler restores the dim. Uploads go
 * either to the app's own server through uploadToService, or to Qiniu after fetching an upload
 * token. Qiniu uploads run one at a time: each completion callback starts the next image. All
 * images in a batch share mPosition, totalCount, imageList, resultUrls, token and url, so each
 * instance can run only one batch at a time.
 */
package com.mitemex.hangzhoubanshi.tool.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.QiniuMessage
import com.mitemex.hangzhoubanshi.domain.bean.UploadService
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.tool.event.UploadPicEvent
import com.mitemex.permission.PermissionHelper
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import me.shaohui.advancedluban.Luban
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

/**
 * The form value is copied into every UploadPicEvent posted here, so listeners can tell which
 * screen the result belongs to.
 */
class PhotoUtils(private val activity: Activity, var maxCount: Int, var form: String) {
    /**
     * Assigned by initPopup from the init block, so the !! uses in this class do not fail after
     * construction.
     */
    private var photoWindow: PopupWindow? = null
    private var uploadManager: UploadManager? = null
    /**
     * Set by uploadPicture before the first startUpload and reused by every chained startUpload
     * call in the same batch.
     */
    private lateinit var mUploadOptions: UploadOptions
    private var token: String? = null
    private var mPosition = 0//本次上传正在遍历的数组下标
    private var totalCount = 0//本次上传的数组总长度
    private var photoCallBack: MyPhotoCallBack? = null
    private var mOnPopDismissListener: OnPopDismissListener? = null
    private var imageList: List<String>? = null//图片路径地址集合

    fun isShowing(): Boolean {
        return photoWindow!!.isShowing
    }

    internal interface MyPhotoCallBack {
        fun openCamera()
        fun openPhoto()
        fun cancelCallBack()
    }

    /**
     * Stays true unless the camera or gallery item was tapped, so the dismiss handler reports only
     * dismissals that picked nothing.
     */
    private var isCancel = true

    fun setOnPopDismissListener(onPopDismiss: OnPopDismissListener) {
        this.mOnPopDismissListener = onPopDismiss
    }

    private var reductionRatio: String? = "medium"         //压缩比
    fun setReductionRatio(reductionRatio1: String?) {
        // Anything other than the three known values, null included, is stored as "medium".
        this.reductionRatio = when (reductionRatio1) {
            "medium" -> "medium"        //中
            "high" -> "high"            //高
            "low" -> "low"              //低
            else -> "medium"
        }
    }

    private var uploadTarget: String? = "qiniu"//上传目标
    fun setUploadTarget(target: String?) {
        // An unknown or null target falls back to "qiniu"; any other value makes uploadPic call
        // uploadToService.
        this.uploadTarget = when (target) {
            "pictureServer" -> "pictureServer"      //我方服务器
            "qiniu" -> "qiniu"                      //七牛
            else -> "qiniu"
        }
    }

    private var uploadType: String = "othe"
    fun setUploadType(uploadType: String?) {
        // Sent as the "type" field in uploadToService; any unknown or null value becomes "othe".
        this.uploadType = when (uploadType) {
            "othe" -> "othe"    //其他
            "idcd" -> "idcd"    //身份证
            "cert" -> "cert"    //证件照
            "temp" -> "temp"    //模板图片上传
            "face" -> "face"    //脸部照片
            else -> "othe"
        }
    }

    //拍照和调用相册的权限工具类
    private var permissionHelper: PermissionHelper? = null

    fun setPermission(permissionHelper: PermissionHelper?) {
        this.permissionHelper = permissionHelper
    }
    private var url: String? = null
    /**
     * Computed once when the object is built, from the external storage directory at that moment.
     */
    val BASE_PATH = Environment.getExternalStorageDirectory().absolutePath + File.separator + "hzbs"
    //常用图片存放目录
    val IMG_PATH: String = BASE_PATH + File.separator + "image"

    /**
     * Without a registered callback, the shared VideoOrImageUtil helpers open the camera or
     * gallery directly from the activity.
     */
    private fun toCamera() {
        if (photoCallBack == null) {
            VideoOrImageUtil.openCamera(activity)
        } else if (photoCallBack != null) {
            photoCallBack!!.openCamera()
        }
    }

    private fun toPhoto() {
        if (photoCallBack == null) {
            VideoOrImageUtil.openImage(activity)
        } else if (photoCallBack != null) {
            photoCallBack!!.openPhoto()
        }
    }

    internal fun setPhotoCallListener(photoCall: MyPhotoCallBack) {
        this.photoCallBack = photoCall
    }

    private fun initPopup() {
        val popView = LayoutInflater.from(activity).inflate(R.layout.popup_photo_choose, null)
        val mTakePhotoTxt = popView.findViewById<TextView>(R.id.take_photo)
        val mPickPhotoTxt = popView.findViewById<TextView>(R.id.pick_photo)
        val cancelPhotoTxt = popView.findViewById<TextView>(com.megvii.idcard.quality.R.id.cancel)
        val relativeLayout = popView.findViewById<RelativeLayout>(R.id.popup_photo_rl)
        // Reports a cancel to the callback and clears App.instance.photoType; isCancel is still
        // true, so the dismiss listener also calls onPopDismiss.
        cancelPhotoTxt.setOnClickListener {
            if (photoCallBack != null) photoCallBack!!.cancelCallBack()
            photoWindow!!.dismiss()
            App.instance.photoType = ""
        }
        mTakePhotoTxt.setOnClickListener {
            // This must run before hidePopup, because dismissing the popup runs the dismiss
            // listener, which reads isCancel.
            isCancel = false
            toCamera()
            hidePopup()
        }
        mPickPhotoTxt.setOnClickListener {
            isCancel = false
            toPhoto()
            hidePopup()
        }
        // A tap on the surrounding layout cancels like the cancel button, but it leaves
        // App.instance.photoType unchanged.
        relativeLayout.setOnClickListener {
            if (photoCallBack != null) photoCallBack!!.cancelCallBack()
            photoWindow!!.dismiss()
        }

        photoWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions; a fully transparent color keeps the layout's own look.
        val dw = ColorDrawable(0x00000000)
        photoWindow!!.setBackgroundDrawable(dw)
        photoWindow!!.isOutsideTouchable = true
        photoWindow!!.isFocusable = true
        photoWindow!!.animationStyle = R.style.photoAnim
        // Runs on every dismissal path (buttons, outside tap, back key). It resets the window
        // alpha that showWindow lowered to 0.7.
        photoWindow!!.setOnDismissListener {

            if (isCancel && mOnPopDismissListener != null) {
                mOnPopDismissListener!!.onPopDismiss()
            }
            val lp = activity.window.attributes
            lp.alpha = 1f
            activity.window.attributes = lp
        }
    }

    fun showWindow() {
        // Resets isCancel for each showing, so a pick made on an earlier showing does not hide a
        // later cancel.
        if (photoWindow != null && !photoWindow!!.isShowing) {
            isCancel = true
            val lp = activity.window.attributes
            lp.alpha = 0.7f
            activity.window.attributes = lp
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            photoWindow!!.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        }
    }

    private fun hidePopup() {
        if (photoWindow != null) {
            if (photoWindow!!.isShowing) {
                photoWindow!!.dismiss()
            }
        }
    }

    /**
     * Kotlin runs initializers in source order, so the fields declared above, such as isCancel,
     * are set before initPopup builds the listeners.
     */
    init {
        //控件初始化
        initPopup()
    }

    /**
     * Asks the server for an upload URL and a server-side file name, then passes the local path,
     * both names and the download URL to UploadFileUtils. A null response body does nothing; an
     * API error shows a toast and posts a failed event.
     */
    fun uploadToService(filename: String, requestCode: Int) {
        val map = mapOf("type" to uploadType, "filename" to getImgUUID(filename))
        val requestBody = ApiRequest.getRequestBody(map)
        ApiTrueClient.getInstance().service
                .getuploadurl(requestBody)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<UploadService>(activity) {
                    override fun success(url: UploadService?) {
                        if (url != null)
                            UploadFileUtils.uploadMultiFile(activity, filename, url.fileName, url.url, form, requestCode, url.downloadUrl)
                    }

                    override fun failure(error: ApiError) {
                        ToastTool.showToastInfo(activity, error.errMsg)
                        RxBus.getIntanceBus()!!.post(UploadPicEvent(false, "", form, requestCode))
                    }
                })
    }

    //上传结果地址，多张以;分隔
    private var resultUrls = ""

    /**
     * 上传多张图片
     */
    fun uploadPic(imageList: List<String>?) {
        // The list must be non-null, and non-empty on both paths, since element 0 is read.
        // Resetting the counters here restarts any batch still in progress on this instance.
        mPosition = 0
        resultUrls = ""
        totalCount = imageList!!.size
        this.imageList = imageList
        // On a non-Qiniu target only the first path is handed to uploadToService, with request
        // code 0.
        if (uploadTarget != "qiniu") {
            uploadToService(imageList[0], 0)
            return
        }
        val requestBody = ApiRequest.getRequestBody(Any())
        ApiTrueClient.getInstance().service
                .getQiniuAuth(requestBody)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<QiniuMessage>(activity) {
                    override fun success(url: QiniuMessage?) {
                        if (url != null) {
                            token = url.uploadToken
                            this@PhotoUtils.url = url.url
                            // Request code 0 sends every image in the batch through Luban
                            // compression, because startUpload passes the code along the chain.
                            uploadPicture(token, imageList[mPosition], 0)
                        }
                    }

                    override fun failure(error: ApiError) {
                        // Here a failure only shows a login toast; no UploadPicEvent is posted.
                        ToastTool.showToastInfo(activity, "请先登录后才能执行上传图片的操作")
                    }
                })
    }

    /**
     * 上传单张图片
     */
    fun uploadPic(image: String, requestCode: Int) {
        // imageList is not set here; with totalCount at 1, the completion callback never reads it.
        mPosition = 0
        totalCount = 1
        resultUrls = ""
        if (uploadTarget != "qiniu") {
            uploadToService(image, requestCode)
            return
        }
        val requestBody = ApiRequest.getRequestBody(Any())
        ApiTrueClient.getInstance().service
                .getQiniuAuth(requestBody)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<QiniuMessage>(activity) {
                    override fun success(url: QiniuMessage?) {
                        if (url != null) {
                            token = url.uploadToken
                            this@PhotoUtils.url = url.url
                            uploadPicture(token, image, requestCode)
                        }
                    }

                    override fun failure(error: ApiError) {
                        ToastTool.showToastInfo(activity, error.errMsg)
                    }
                })
    }


    /**
     * 上传图片(七牛)
     */
    protected fun uploadPicture(token: String?, imageUrl: String, requestCode: Int) {
        // Builds a new manager for each batch. The chained uploads reuse it through the
        // uploadManager field.
        uploadManager = qiniuUploadManager()
        // Empty custom params, no mime type, no CRC check, an empty progress handler and no
        // cancellation signal.
        val uploadOptions = UploadOptions(mapOf(), null,
                false, { _, _ -> }, null)
        mUploadOptions = uploadOptions
        startUpload(token, imageUrl, mUploadOptions, requestCode)
    }

    /**
     * 七牛的配置只接受固定的上传主机: 像应用的其他地址一样, 设置了 hzbs.server 时上传到该服务器
     */
    private fun qiniuUploadManager(): UploadManager {
        // When the property is absent or empty, the SDK's default zones are used.
        val server = System.getProperty("hzbs.server")
        if (server.isNullOrEmpty()) return UploadManager()
        val uri = URI(server)
        // Only the URI authority is used as the fixed host, and HTTPS is used only for an "https"
        // scheme. For example, a server value of https with authority host:8443 targets host:8443
        // over HTTPS, and any path is ignored.
        return UploadManager(Configuration.Builder().zone(FixedZone(arrayOf(uri.authority))).useHttps(uri.scheme == "https").build())
    }

    /**
     * 上传操作
     * @param picturePath  图片地址
     * @param uploadOptions  参数
     */
    protected fun startUpload(token: String?, picturePath: String, uploadOptions: UploadOptions, requestCode: Int) {
        // Request code 0 compresses first, then uploads the compressed file; any other code
        // uploads the original file as it is.
        if (requestCode == 0) {
            // Luban limits the output to 500 KB and 1080x1920 as JPEG. A compression error posts a
            // failed event and the batch stops.
            Luban.compress(activity, File(picturePath))
                    .setMaxSize(500)                // limit the final image size（unit：Kb）
                    .setMaxHeight(1920)             // limit image height
                    .setMaxWidth(1080)              // limit image width
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)  // set the compress format
                    .putGear(4)                     // set gear which you need.
                    .asObservable()
                    .subscribe({ file: File? ->
                        if (file != null) {
                            uploadCompressPic(file, picturePath, token, requestCode, uploadOptions)
                        }
                    }, { e: Throwable ->
                        e.printStackTrace()
                        RxBus.getIntanceBus()!!.post(UploadPicEvent(false, "", form, requestCode))
                    })
        } else {
            uploadManager!!.put(picturePath, getImgUUID(picturePath), token,
            { _, info, json ->
                mPosition++
                if (!info.isOK) {
                    RxBus.getIntanceBus()!!.post(UploadPicEvent(false, "", form, requestCode))
                    return@put
                }
                try {
                    // For a URL prefix u/ and keys k1 and k2, the result builds up as "u/k1;" and
                    // then "u/k1;u/k2". The success event goes out only after the last image.
                    if (mPosition == totalCount) {
                        resultUrls = "$resultUrls$url" + json.getString("key")
                        RxBus.getIntanceBus()!!.post(UploadPicEvent(true, resultUrls, form, requestCode))
                        App.instance.isLogout = "1"
                    } else {
                        resultUrls = "$resultUrls$url" + json.getString("key") + ";"
                    }
                } catch (e: Exception) {
                    RxBus.getIntanceBus()!!.post(UploadPicEvent(false, "", form, requestCode))
                    e.printStackTrace()
                }
                // This check sits outside the try, so the chain goes on after a key-read
                // exception. A response that is not OK has already returned above, which ends the
                // batch.
                if (mPosition < totalCount) {
                    startUpload(token, imageList!![mPosition], mUploadOptions, requestCode)
                }
            }, uploadOptions)
        }
    }

    /**
     * 上传压缩过的图片
     */
    private fun uploadCompressPic(byteArray: File, picturePath: String, token: String?, requestCode: Int, uploadOptions: UploadOptions) {
        try {
            // The object key comes from the original path, so it keeps the source extension even
            // after the file was re-encoded as JPEG.
            uploadManager!!.put(byteArray, getImgUUID(picturePath), token,
            { _, info, json ->
                mPosition++
                if (info.isOK) {
                    try {
                        if (mPosition == totalCount) {
                            resultUrls = "$resultUrls$url" + json.getString("key")
                            RxBus.getIntanceBus()!!.post(UploadPicEvent(true, resultUrls, form, requestCode))
                            App.instance.isLogout = "1"
                        } else {
                            resultUrls = "$resultUrls$url" + json.getString("key") + ";"
                        }
                    } catch (e: Exception) {
                        ToastTool.showToastInfo(activity, "上传失败，再传一次试试吧")
                        e.printStackTrace()
                    }

                    // Only an OK response continues the chain. A response that is not OK posts one
                    // failed event and the remaining images are not sent.
                    if (mPosition < totalCount) {
                        startUpload(token, imageList!![mPosition], mUploadOptions, requestCode)
                    }
                } else {
                    RxBus.getIntanceBus()!!.post(UploadPicEvent(false, "", form, requestCode))
                }
            }, uploadOptions)
        } catch (e: Exception) {
        }

    }

    /**
     * 获取以时间戳生成的唯一图片名称
     */
    private fun getImgUUID(picturePath: String): String {
        // The extension is everything from the last dot, dot included. For example, "/a/b.png"
        // gives ".png", and a path with no dot gets ".jpg".
        val dotIndex = picturePath.lastIndexOf(".")
        var image = if (dotIndex >= 0) picturePath.substring(dotIndex) else ""
        if (TextUtils.isEmpty(image)) {
            image = ".jpg"
        }
        return generateImgID() + image
    }

    /**
     * 生成图片的唯一标识
     */
    fun generateImgID(): String {
        // The name uses local time to the second plus a three-digit random suffix. Two names made
        // in the same second match with a chance of about 1 in 900.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val date = Date()
        return sdf.format(date) + generateThreeRandomNum()
    }

    /**
     * 生成三位随机数
     */
    fun generateThreeRandomNum(): Int {
        // nextDouble lies in [0,1), so the result lies in 100..999 and always has three digits.
        return (100 + Random().nextDouble() * 900).toInt()
    }

}
