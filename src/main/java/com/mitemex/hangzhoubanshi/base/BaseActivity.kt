/*
 * Base activity for the app's screens, built on RxAppCompatActivity. On creation it may send the
 * user back through the welcome screen, locks portrait except on API 26, and binds LiveEventBus
 * observers to this activity for login requests, user-info refresh and a permission round trip. In
 * that round trip a PermissionBean is posted incomplete, the observer stores it and requests its
 * permissions with code 1, and onRequestPermissionsResult marks it complete and reposts it, which
 * opens login. The companion flags isLoggingIn and isFirst are static, so every subclass instance
 * shares them. It also reports analytics in onResume and onPause, applies AutoSize density in
 * getResources, and offers status-bar helpers.
 */
package com.mitemex.hangzhoubanshi.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.openScanResult
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser
import com.mitemex.hangzhoubanshi.pages.launch.WelcomeActivity
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.pages.main.MainActivity
import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.user.UserUtil
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import me.jessyan.autosize.AutoSizeCompat

abstract class BaseActivity : RxAppCompatActivity() {
    //权限申请实体类（存储申请过的权限，用来跳转页面使用）
    private var permissionBean: PermissionBean? = null
    /**
     * Read only by the no-argument setStatusBar, where false gives a transparent status bar and
     * true the colorPrimary colour.
     */
    private var useThemeStatusBarColor //是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
            = false
    /**
     * Read only by the no-argument setStatusBar on API 23 and above, where true switches to dark
     * status-bar icons.
     */
    private var useStatusBarColor //是否使用状态栏文字和图标为暗色（很淡的背景色）,如果状态栏采用了白色系（很淡的颜色），则需要使用暗色
            = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null savedInstanceState means the system is recreating this activity. The first
        // such recreation while isFirst is true goes back through WelcomeActivity, and restartApp
        // then clears isFirst, so later recreations are left alone.
        if (savedInstanceState != null && isFirst) {//解决某方面某些品牌之下 apk安装完毕的进过在使用过程中有多个界面的情况下按home键返回在进图标
            //应用重新进入了，会有两个欢迎界面，需要重新进入应用规避
            restartApp(this)
        }

        // 兼容8.0特地写的
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            //强制竖屏显 android 8.0 会报错
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The observers use this activity as their LifecycleOwner, so each open activity registers
        // its own set.
        initEvent()
    }

    override fun onResume() {//做统计使用
        super.onResume()
        // Analytics session timing; it pairs with the MobclickAgent.onPause call below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {//做统计使用
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * [应用重新进入会有两个欢迎界面]
     * @param context
     */
    open fun restartApp(context: Context) {
        // Starts the welcome screen and then finishes this one. An override that does not clear
        // isFirst lets every later recreation restart again.
        val intent = Intent(this, WelcomeActivity::class.java)
        startActivity(intent)
        finish()
        isFirst = false
    }

    /**
     * Open so subclasses can add observers. An override that skips super loses the login,
     * user-info and permission handling.
     */
    open fun initEvent() {
        //默认发送 STR_NEED_LOGIN
        LiveEventBus.get<Boolean>(STR_NEED_LOGIN).observe(this as LifecycleOwner, { aBoolean ->
            if (!isLoggingIn) {
                // Posting true opens login from any screen except MainActivity. Nothing happens
                // while the companion isLoggingIn flag is true.
                if (aBoolean == true) {
                    if (this@BaseActivity !is MainActivity) {
                        NewLoginActivity.showLogin(this@BaseActivity)
                    }
                }
            }
        })

        //当用户信息发送改变的时候触发 默认监听 STR_NEED_UPDATE_USER_INFO 事件
        LiveEventBus.get<Boolean>(STR_NEED_UPDATE_USER_INFO).observe(this as LifecycleOwner, { aBoolean ->
            if (aBoolean == true) {
                // Sets level 3 on the cached user before refreshing it from the network. If
                // userInfo is null, null is written back and only the refresh runs.
                val userInfo = App.instance.userInfo
                userInfo?.level = 3
                App.instance.userInfo = userInfo
                UserUtil.updateUserInfoFormNetwork()
            }
        })

        //当用户登录的时候触发
        LiveEventBus.get<CustomUser>(EVENT_BASE_LOGIN_SUCCEED).observe(this as LifecycleOwner, { user: CustomUser? ->
            if (user != null) {
                // Same steps as the user-info event above. The posted user itself is used only as
                // a non-null check.
                val userInfo = App.instance.userInfo
                userInfo?.level = 3
                App.instance.userInfo = userInfo
                UserUtil.updateUserInfoFormNetwork()
            }
        })
        //添加权限获取回调处理
        LiveEventBus.get<PermissionBean>(EVENT_PERMISSION).observe(this as LifecycleOwner, { permissionBean: PermissionBean? ->
            if (permissionBean != null) {
                // The bean passes through here twice: first incomplete, which requests its
                // permissions, then complete from onRequestPermissionsResult, which opens login
                // with its stored fields. Its context must be non-null by then.
                if (permissionBean.isComplete) {//权限成功获取
                    NewLoginActivity.showLogin(permissionBean.context!!, permissionBean.isRegister, permissionBean.registerPhone, permissionBean.isCloseAuth)
                    this.permissionBean = null//清空之前的权限实体类
                } else {
                    //用 SDK 版本判断当前系统是 android6.0 以上的版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Stored so onRequestPermissionsResult can find it. Below API 23 nothing
                        // is requested and the bean is not kept.
                        this.permissionBean = permissionBean//获取最新的权限信息
                        requestPermissions(
                            permissionBean.permissions,
                            CODE_PHONE_REQUEST
                        ) //申请权限
                    }
                }
            }
        })
    }

    /**
     * 权限申请回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == CODE_PHONE_REQUEST) {
            if (permissionBean != null) {//如果权限实体类不为空
                // Only the first grant result is checked, so when several permissions are
                // requested the others do not affect the outcome.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//如果获取权限成功
                    if (permissionBean != null) {//如果当前的权限实体类不为null
                        permissionBean!!.isComplete = true //设置当前权限实体类获取权限成功
                    }
                    // Reposting the same bean, now complete, re-enters the EVENT_PERMISSION
                    // observer, which opens login and clears the field.
                    LiveEventBus.get<PermissionBean>(EVENT_PERMISSION).post(permissionBean)//发送状态
                } else {//权限申请失败
                    Log.d(TAG, "onRequestPermissionsResult: 权限获取失败")
                }
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 权限获取失败")
            }
        } else {
            Log.d(TAG, "onRequestPermissionsResult: 权限获取失败")
        }
        // Code 1004 is handled apart from code 1. An empty grantResults saves nothing and does
        // not open login.
        if (requestCode == 1004 && grantResults.isNotEmpty()) {
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The choice is stored under isNetWorkAgree as "refuse" or "agree", and only
                // "agree" goes on to open login.
                SPUtils.saveString("isNetWorkAgree","refuse")
            } else {
                SPUtils.saveString("isNetWorkAgree","agree")
                //打开登录页面
                NewLoginActivity.showLogin(this)
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources calls the override below, which reapplies the AutoSize density when
        // the system font scale is anything but 1, for example 1.3. The returned value is not
        // used.
        if (newConfig.fontScale != 1f)
            resources
        super.onConfigurationChanged(newConfig)
    }


    override fun getResources(): Resources {
        try {
            // Runs on every resources access, so the density is reapplied each time. A failure is
            // logged, and the unadjusted resources are still returned.
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        } catch (e: Exception) {
            Log.w("AndroidAutoSize", e.message, e)
        }

        return super.getResources()
    }

    /**
     * On API 21 and above, content draws under a transparent status bar and fitsSystemWindows is
     * turned off on the content root, so the layout must pad itself. Run it after setContentView;
     * before that the content has no child and that step is skipped.
     */
    protected open fun initWindowStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            //清除透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //设置状态栏颜色
            window.statusBarColor = Color.TRANSPARENT

            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            val mContentView = window.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
            val mChildView = mContentView.getChildAt(0)
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false)
                ViewCompat.requestApplyInsets(mChildView)
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    protected fun setStatusBar() {
        //android 5.0以上的版本状态栏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//改变系统界面的显示的
            // Selected by the private useThemeStatusBarColor field, which starts false, so the
            // transparent branch runs unless that field changes.
            if (useThemeStatusBarColor) {
                window.statusBarColor = resources.getColor(R.color.colorPrimary)
            } else {
                window.statusBarColor = Color.TRANSPARENT//设置系统状态栏背景为透明色
            }

            //android 4.4和android 5.0之间的版本状态栏设置
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置系统状态栏是透明的
            val localLayoutParams = window.attributes
            localLayoutParams.flags =
                localLayoutParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0及以上版本
            // useStatusBarColor defaults to true, so dark icons are set unless it is false.
            // This assignment replaces the flags set above, dropping LAYOUT_STABLE.
            if (useStatusBarColor) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//状态栏字体
            }
        }
    }

    open fun setStatusBar(themeColor: Boolean) {
        //android 5.0以上的版本状态栏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//改变系统界面的显示的
            // themeColor true gives a theme_white background with dark icons on API 23 and above.
            // False gives colorPrimary and leaves the icon flags as set just above.
            if (!themeColor) {
                window.statusBarColor = resources.getColor(R.color.colorPrimary)
            } else {
                window.statusBarColor = resources.getColor(R.color.theme_white)
            }

            //android 4.4和android 5.0之间的版本状态栏设置
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置系统状态栏是透明的
            val localLayoutParams = window.attributes
            localLayoutParams.flags =
                localLayoutParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0及以上版本
            if (themeColor) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//状态栏字体
            }
        }
    }

    /**
     * 状态栏上随布局修改
     */
    fun setStatusBar(@ColorRes color: Int) {
        //android 5.0以上的版本状态栏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Unlike the other overloads this one adds IMMERSIVE and never asks for dark icons.
            // color must be a colour resource id, which getColor resolves.
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE//改变系统界面的显示的
            window.statusBarColor = resources.getColor(color)

            //android 4.4和android 5.0之间的版本状态栏设置
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置系统状态栏是透明的
            val lp = window.attributes
            lp.flags =
                lp.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
    }

    //处理home键
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            super.dispatchKeyEvent(event)
        }

        if (event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Home is handled on key down: the activity finishes and returns true, so super
                // never sees that event.
                if (event.keyCode == KeyEvent.KEYCODE_HOME) {
                    // 处理Home键
                    finish()
                    System.gc()
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    //开启页面进出场动画
    fun pageStartAnim() = pageStartAnim(this)

    //关闭页面进出场动画
    fun pageFinishAnim() = pageFinishAnim(this)

    override fun onStop() {
        // Hides the soft keyboard whenever this activity stops, before the framework's own stop
        // handling.
        closeKeyboard()
        super.onStop()
    }

    protected fun closeKeyboard() {
        //只要当前的页面输入过文字，就一定作用
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Needs a focused view with a window token. Without one, nothing is hidden.
        if (imm.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )//隐藏输入法
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // AuthUtils sees every result first, before super, whatever the request code.
        AuthUtils.onActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        // 链接“扫一扫”（JumpUtils、openNativeApp）以 1 打开扫码页
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) openScanResult(data)
    }

    companion object {
        const val TAG = "BaseActivity"
        const val STR_NEED_LOGIN = "STR_NEED_LOGIN"//当需要登录的时候发送的事件
        const val STR_NEED_UPDATE_USER_INFO = "STR_NEED_UPDATE_USER_INFO"//当用户信息发送改变的时候触发 默认监听 STR_NEED_UPDATE_USER_INFO 事件
        const val EVENT_BASE_LOGIN_SUCCEED = "EVENT_BASE_LOGIN_SUCCEED"//当用户登录的时候触发
        const val EVENT_PERMISSION = "EVENT_PERMISSION"//权限获取的时候触发

        /**
         * The value 1 is also the scan request code checked in onActivityResult. Permission
         * results and activity results arrive through separate callbacks, so they do not mix.
         */
        const val CODE_PHONE_REQUEST = 1 //当需要请求电话权限

        const val GET_LOCATION = "GET_LOCATION"//获取定位

        //是否是正在登录的状态
        @get:JvmName("isLoggingInProp")
        @set:JvmName("setLoggingInProp")
        var isLoggingIn = false

        /**
         * The JvmName annotations rename the property's generated getter and setter. Without them,
         * the getter would be named isLoggingIn and clash on the JVM with this function and with
         * setLoggingIn below.
         */
        fun isLoggingIn() = isLoggingIn

        fun setLoggingIn(loggingIn: Boolean) {
            isLoggingIn = loggingIn
        }
        /**
         * Process-wide flag that starts true and is cleared by restartApp, so the welcome restart
         * in onCreate happens once unless something sets it back.
         */
        var isFirst = true

        //开启页面进出场动画
        fun pageStartAnim(act: Activity?) {
            // Call right after startActivity, so the new screen slides in from the right. A null
            // activity is ignored.
            act?.overridePendingTransition(R.anim.in_from_right_fast, R.anim.out_to_left_fast)
        }

        //关闭页面进出场动画
        fun pageFinishAnim(act: Activity?) {
            // Call right after finish, so the closing screen slides out to the right.
            act?.overridePendingTransition(R.anim.out_to_right_fast, R.anim.in_from_left_fast)
        }
    }
}
