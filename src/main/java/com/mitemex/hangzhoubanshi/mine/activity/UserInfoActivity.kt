/*
 * Shows the signed-in user's profile: a masked mobile number, the avatar and sex, and for level-3
 * users also the name and certificate type with a masked number. Each resume fetches the user
 * again, or closes the screen when no login remains. To change the avatar, a tap on the header
 * opens PhotoUtils' window, whose callbacks start either the camera (request 1002, writing to
 * `output`) or the gallery picker (1001, whose content URI is copied into filesDir).
 * onActivityResult hands the resulting local path to photo.uploadPic, and a PictureSelector result
 * under 188 goes the same way. When the upload finishes, an UploadPicEvent arrives on RxBus,
 * filtered by this class's name, and setHeadUrl stores the URL on the server. The other rows open
 * the address, password, real-name and phone-number screens.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.autoOfApp
import com.mitemex.hangzhoubanshi.base.ActivitySchemeManager
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.other.rxbus.RxBus
import com.mitemex.hangzhoubanshi.other.rxbus.RxBusUtils
import com.mitemex.hangzhoubanshi.tool.event.LoginEvent
import com.mitemex.hangzhoubanshi.tool.event.UploadPicEvent
import com.mitemex.hangzhoubanshi.tool.utils.FileTypeUtils
import com.mitemex.hangzhoubanshi.tool.utils.IdCardUtils
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils
import com.mitemex.hangzhoubanshi.tool.utils.PhotoUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastUtils
import com.mitemex.hangzhoubanshi.tool.views.CornerImageView
import com.mitemex.hangzhoubanshi.ui.activities.CertificationActivity
import com.mitemex.permission.PermissionHelper
import com.luck.picture.lib.PictureSelector
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class UserInfoActivity : BaseActivity(), View.OnClickListener, PhotoUtils.MyPhotoCallBack {

    companion object {
        /**
         * Other screens enter here; the launch is delegated to the autoOfApp extension with the
         * "2" argument and this class.
         */
        fun show(context: Context) {
            context.autoOfApp(
                "2",
                UserInfoActivity::class.java
            )
        }

        /**
         * Set in onCreate and cleared in onDestroy only while it still points at the destroyed
         * activity, so a newer instance created before an older one is destroyed stays registered.
         */
        var instance: UserInfoActivity? = null
    }

    private val CODE_RESULT_REQUEST = 162
    private val CODE_RESULT_TREQUEST = 0x6F
    var uritempFile: Uri? = null

    /**
     * Built in onCreate with this class's name as its tag; the UploadPicEvent filter in
     * setClickEvent compares against the same string, so both must stay in sync.
     */
    private lateinit var photo: PhotoUtils

    /**
     * Called back from PhotoUtils' chooser; takePhoto is passed as the first lambda to
     * initPermission, and the second lambda is empty.
     */
    override fun openCamera() {
        permissionHelper!!.initPermission({
            takePhoto()
        }, {})
    }

    /**
     * Lets the user pick any image type; the content URI comes back under request 1001, where it
     * is copied to a local file before the upload.
     */
    override fun openPhoto() {
        permissionHelper!!.initStoragePermission({
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(
                intent,
                1001
            )
        }, {})
    }

    override fun cancelCallBack() {

    }

    /**
     * Created in onCreate before any click can reach openCamera or openPhoto, which dereference it
     * with !!; it is also handed to PhotoUtils and fed the results in onRequestPermissionsResult.
     */
    private var permissionHelper: PermissionHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_user_info)
        permissionHelper = PermissionHelper(this)

        App.getInstance().setIsBank("0")

        instance = this
        // Must follow setContentView, because setClickEvent looks views up by id and registers the
        // RxBus upload listener.
        setClickEvent()
        photo = PhotoUtils(
            this,
            1,
            UserInfoActivity::class.java.toString()
        )
    }

    //uploadPic event collector 上传头像
    private fun setHeadUrl(url: String) {
        App.getInstance().setIsLogout("")
        // Sends the new avatar URL under the key headUrl; the request body is built from this map
        // by ApiRequest.getRequestBody.
        val map = hashMapOf<String, Any>(
            "headUrl" to url
        )
        ApiTrueClient.getInstance().getService()
            .changeMyHeadSculpture(ApiRequest.getRequestBody(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any>(this) {
                // An ApiError with errCode 0 still loads the new avatar into the header view, but
                // posts no LoginEvent; any other code shows errMsg as a toast.
                override fun failure(apiError: ApiError) {
                    if (apiError.errCode == 0)
                        ImageUtils.loadUrl(
                            this@UserInfoActivity,
                            url,
                            R.mipmap.head_my,
                            findViewById<CornerImageView>(R.id.headerShow)
                        )
                    else
                        ToastUtils.getInstance(this@UserInfoActivity)
                            ?.showMsg(
                                apiError.errMsg,
                                2,
                                0
                            )
                }

                override fun success(data: Any?) {
                    ImageUtils.loadUrl(
                        this@UserInfoActivity,
                        url,
                        R.mipmap.head_my,
                        findViewById<CornerImageView>(R.id.headerShow)
                    )
                    // Posted only after the server accepted the URL, so subscribers to LoginEvent
                    // learn of the change.
                    RxBus.getIntanceBus()?.post(LoginEvent(true))
                }
            })
    }

    private fun setClickEvent() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.headerLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.addressLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.safe).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.realNameLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.user_info_mobile_ll).setOnClickListener(this)

        // Only events that report success, carry this class's name as their activity tag and have
        // a non-empty urls string trigger the server update; events meant for other screens on the
        // same bus are ignored.
        RxBusUtils().registerRxBus(UploadPicEvent::class.java) {
            if (it.success && it.activity == UserInfoActivity::class.java.toString() && it.urls != null)
                if (it.urls!!.isNotEmpty()) {
                    setHeadUrl(it.urls!!)
                }
        }
    }

    /**
     * Runs on every return to the screen, including from the password, real-name and phone
     * screens, so the profile is fetched again there; without a login the screen closes instead.
     */
    override fun onResume() {
        super.onResume()
        if (App.getInstance().isLogin()) updateUserInfo()
        else finish()
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    /**
     * Fills the views from App's cached userInfo and does nothing when that is null; it is called
     * after updateUserInfo stores a fresh user.
     */
    fun refreshUserData() {
        App.getInstance().userInfo?.let {
            //sex
            findViewById<TextView>(R.id.sex).text = it.sex
            //手机号
            var num = it.mobile!!.substring(0, 3)
            // 0..4 is inclusive, so five asterisks follow the first three digits; 13812345678
            // becomes 138*****678. mobile must be non-null and at least three characters long, or
            // !! or substring throws.
            for (i in 0..4) {
                num += "*"
            }
            findViewById<TextView>(R.id.mobile).text = num + it.mobile!!.substring(
                it.mobile!!.length - 3,
                it.mobile!!.length
            )
            //头像
            if (it.headPic != null && it.headPic?.length!! > 0) {
                ImageUtils.loadUrl(
                    this,
                    it.headPic,
                    R.mipmap.head_my,
                    findViewById<CornerImageView>(R.id.headerShow)
                )
            }
            //level
            when (it.level) {
                // Levels 0, 1 and 2 only show the not-verified icon; only level 3 fills the name
                // and certificate rows, and any other value changes nothing.
                0, 1 -> findViewById<ImageView>(R.id.realStatus).setImageResource(R.drawable.icon_not_realname_blue)
                2 -> findViewById<ImageView>(R.id.realStatus).setImageResource(R.drawable.icon_not_realname_blue)
                3 -> {
                    findViewById<TextView>(R.id.realName).text = "已认证"
                    findViewById<ImageView>(R.id.realStatus).setImageResource(R.drawable.icon_realname_blue)
                    findViewById<TextView>(R.id.username).text = it.custName

                    //证件
                    if (!TextUtils.isEmpty(it.certType)) {
                        // Each certType code picks a label; codes "0" and "5" mask the number with
                        // mode 0 and all others with mode 1. An unlisted code such as "6" leaves
                        // both fields as they were, and detailCertNo must be non-null for every
                        // listed code.
                        if (it.certType == "0") {
                            findViewById<TextView>(R.id.documentType).text = "身份证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 0)
                        } else if (it.certType == "1") {
                            findViewById<TextView>(R.id.documentType).text = "护照"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 1)
                        } else if (it.certType == "2") {
                            findViewById<TextView>(R.id.documentType).text = "军官证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 1)
                        } else if (it.certType == "3") {
                            findViewById<TextView>(R.id.documentType).text = "士兵证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 1)
                        } else if (it.certType == "4") {
                            findViewById<TextView>(R.id.documentType).text = "回乡证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 1)
                        } else if (it.certType == "5") {
                            findViewById<TextView>(R.id.documentType).text = "临时身份证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 0)
                        } else if (it.certType == "7") {
                            findViewById<TextView>(R.id.documentType).text = "警官证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 1)
                        } else if (it.certType == "8") {
                            findViewById<TextView>(R.id.documentType).text = "台胞证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 1)
                        } else if (it.certType == "11") {
                            findViewById<TextView>(R.id.documentType).text = "港澳居民来往内地通行证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 1)
                        } else if (it.certType == "12") {
                            findViewById<TextView>(R.id.documentType).text = "台湾居民来往大陆通行证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 1)
                        }
                    } else {
                        // With no certType, an empty detailCertNo clears both fields; a present
                        // one is shown as an ID card masked with mode 0.
                        if (TextUtils.isEmpty(it.detailCertNo)) {
                            findViewById<TextView>(R.id.documentType).text = ""
                            findViewById<TextView>(R.id.idCard).text = ""
                        } else {
                            findViewById<TextView>(R.id.documentType).text = "身份证"
                            findViewById<TextView>(R.id.idCard).text =
                                IdCardUtils.getTrueIdCard(it.detailCertNo!!, 0)
                        }
                    }
                }
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.addressLayout -> {
                Routers.open(this, ActivitySchemeManager.ACTIVITY_ADDRESS_LIST)
            }
            R.id.realNameLayout -> {
                val userInfo = App.getInstance().userInfo
                // Verified users (level 3) open the certificate view. Everyone else goes to
                // RealNameActivity, whose result arrives under request code 1003.
                if (userInfo != null && userInfo.level == 3) {
                    startActivity(
                        Intent(
                            this,
                            CertificationActivity::class.java
                        )
                    )
                } else {
                    val intent = Intent(this, RealNameActivity::class.java)
                    intent.putExtra("isH5ToReal", "0")
                    startActivityForResult(intent, 1003)
                }
            }

            R.id.user_info_mobile_ll -> {
                // userInfo must be non-null here because of !!. Only level 3 may open the phone
                // screen, which receives the current mobile as phoneNum; a null mobile makes the
                // handler return without starting it.
                if (App.getInstance().userInfo!!.level == 3) {
                    val intent = Intent(this, PhoneNumberActivity::class.java)
                    phoneNum = App.getInstance().userInfo?.mobile ?: return
                    intent.putExtra("phoneNum", phoneNum)
                    startActivity(intent)
                } else {
                    ToastUtils.getInstance(this)?.showMsg(
                        "您未实名认证，请先实名认证！",
                        2,
                        0
                    )
                }
            }

            R.id.safe -> {
                // Users whose setPassword is true open the reset route as is, and everyone else
                // gets setPassword=1 appended. Both use request code 99, which onActivityResult
                // does not handle, so the profile refresh comes from onResume.
                if (App.getInstance().userInfo != null && App.getInstance().userInfo!!.setPassword) {
                    Routers.openForResult(
                        this@UserInfoActivity,
                        ActivitySchemeManager.ACTIVITY_RESET_PASSWORD,
                        99
                    )
                } else {
                    Routers.openForResult(
                        this@UserInfoActivity,
                        ActivitySchemeManager.ACTIVITY_RESET_PASSWORD + "?setPassword=1",
                        99
                    )
                }
            }

            // The listener and permission helper are set right before the window is shown, since
            // that window calls back openCamera, openPhoto or cancelCallBack.
            R.id.headerLayout -> {
                photo.setPhotoCallListener(this)
                photo.setPermission(permissionHelper)
                photo.showWindow()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Three request codes are handled, each only with RESULT_OK: 188 from PictureSelector,
        // 1001 from the gallery pick and 1002 from the camera. Each passes a local path and 0 to
        // photo.uploadPic, and completion returns through the RxBus UploadPicEvent.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // 有裁剪路径时上传裁剪后的图片，否则上传原图
            if (selectList.isNotEmpty()) {
                Log.d("个人信息图片", "path:" + selectList[0].path)
                if (selectList[0].cutPath != "") {
                    if (FileTypeUtils.isImage(selectList[0].cutPath)) photo.uploadPic(
                        selectList[0].cutPath,
                        0
                    ) else
                        Toast.makeText(this, "图片格式不正确", Toast.LENGTH_SHORT).show()
                } else {
                    if (FileTypeUtils.isImage(selectList[0].path)) photo.uploadPic(
                        selectList[0].path,
                        0
                    ) else
                        Toast.makeText(this, "图片格式不正确", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // A null intent or a failing copy lands in the catch, which only logs, so the avatar
            // stays unchanged.
            try {
                val path = data!!.data
                photo.uploadPic(
                    getFilePathFromURI(
                        this,
                        path
                    ).toString(), 0
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("Constants.TAG", e.message.toString())
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            try {
                // output is the file takePhoto created and handed to the camera, so its path is
                // what gets uploaded.
                if (output != null) {
                    val path = output?.path
                    photo.uploadPic(path!!, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("Constants.TAG", e.message.toString())
            }
        }
    }

    private var phoneNum: String? = null
    /**
     * Set by takePhoto before the camera starts and read when result 1002 arrives; it is not saved
     * with the instance state, so if the activity is recreated in between it is null and the
     * result is skipped.
     */
    private var output: File? = null
    private var urlpath: String? = null
    private var path: String? = null
    /**
     * Fetches the current user by token with an empty object body. On success the user replaces
     * App's cached one and the views are refilled; failures are dropped, so the previous values
     * stay on screen.
     */
    private fun updateUserInfo() {
        ApiTrueClient.getInstance().getService().getuserByToken(
            ApiRequest.getRequestBody(Any())
        ).compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<CustomUser>(this) {
                override fun failure(apiError: ApiError) {
                }

                override fun success(data: CustomUser?) {
                    data?.let {
                        App.getInstance().setUserInfo(it)
                        refreshUserData()
                    }
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results so the helper can run the lambdas given to initPermission or
        // initStoragePermission.
        permissionHelper?.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Copies the picked content into the app's filesDir under the URI's last path segment and
     * returns the copy's absolute path. For a URI path /external/images/media/42 that is
     * filesDir/42. A file of that name is overwritten, and an empty or missing name gives null.
     */
    fun getFilePathFromURI(context: Context, contentUri: Uri?): String? {
        //copy file and send new file path
        val fileName = getFileName(contentUri)
        if (!TextUtils.isEmpty(fileName)) {
            val copyFile = File(context.filesDir.toString() + File.separator + fileName)
            // A name of "." or ".." resolves to filesDir itself or to its parent, so its canonical
            // parent differs from filesDir and null is returned; a name without a slash passes.
            if (copyFile.canonicalFile.parentFile != context.filesDir.canonicalFile) {
                return null
            }
            // Exceptions from the copy are rethrown and reach the catch for request 1001.
            copyFile(context, contentUri, copyFile)
            return copyFile.absolutePath
        }
        return null
    }

    /**
     * Returns everything after the last '/' of the URI path: a path without a slash gives null,
     * and one ending in '/' gives an empty name. A URI with a null path throws at !!.
     */
    fun getFileName(uri: Uri?): String? {
        if (uri == null) return null
        var fileName: String? = null
        val path = uri.path
        val cut = path!!.lastIndexOf('/')
        if (cut != -1) {
            fileName = path.substring(cut + 1)
        }
        return fileName
    }

    /**
     * Returns without writing when the resolver yields no stream; any other exception is printed
     * and rethrown to the caller.
     */
    fun copyFile(context: Context, srcUri: Uri?, dstFile: File) {
        try {
            val inputStream =
                context.contentResolver.openInputStream(srcUri!!) ?: return
            val outputStream: OutputStream = FileOutputStream(dstFile)
            copyStream(inputStream, outputStream)
            inputStream.close()
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Copies in 2 KB chunks and returns the number of bytes moved; a 5000-byte source reads 2048,
     * 2048 and 904 bytes for a total of 5000. Closing the buffered wrappers in finally also closes
     * the given streams, and close errors are ignored.
     */
    @Throws(Exception::class, IOException::class)
    fun copyStream(input: InputStream?, output: OutputStream?): Int {
        val bufferSize = 1024 * 2
        val buffer = ByteArray(bufferSize)
        val inn: BufferedInputStream = BufferedInputStream(input, bufferSize)
        val out = BufferedOutputStream(output, bufferSize)
        var count = 0
        var n: Int
        try {
            while (inn.read(buffer, 0, bufferSize).also { n = it } != -1) {
                out.write(buffer, 0, n)
                count += n
            }
            out.flush()
        } finally {
            try {
                out.close()
            } catch (e: IOException) {
            }
            try {
                inn.close()
            } catch (e: IOException) {
            }
        }
        return count
    }

    private fun takePhoto(){
        // The photo goes into DCIM at the external storage root, and the folder is created there
        // if missing.
        val localFileDir = File(Environment.getExternalStorageDirectory().path, "DCIM")
        if (!localFileDir.exists()) {
            localFileDir.mkdir()
        }
        // The current time in milliseconds names the file, and any file of that name is replaced
        // with a fresh empty one; creation errors are only printed.
        output = File(
            Environment.getExternalStorageDirectory().path + "/DCIM/",
            System.currentTimeMillis().toString() + ".jpg"
        )
        try {
            if (output!!.exists()) {
                output!!.delete() //删除原图片
            }
            output!!.createNewFile() //重新创建一张图片
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val uri: Uri
        /**7.0 以上要通过 FileProvider 将File转化为Uri */
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority must match a FileProvider declared for the app, and that provider must
            // expose this DCIM path, or getUriForFile throws.
            uri = FileProvider.getUriForFile(
                this,
                "com.mitemex.hangzhoubanshi.fileProvider",
                output!!
            )
        } else {
            uri = FileProvider.getUriForFile(
                this,
                "com.mitemex.hangzhoubanshi.fileProvider",
                output!!)
        }
        // With EXTRA_OUTPUT the camera writes the full image into this URI, so the 1002 result is
        // read from output rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent,1002)
    }
}
