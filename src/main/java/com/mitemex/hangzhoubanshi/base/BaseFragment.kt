/*
 * Base fragment that builds its root view once and loads data lazily. onAttach keeps the host
 * activity, onCreateView calls the subclass's initView only while mRootView is null and then marks
 * the view as prepared, and setUserVisibleHint runs lazyLoad, which calls loadData only when it is
 * allowed. Activity results are passed on to AuthUtils.
 */
package com.mitemex.hangzhoubanshi.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.mitemex.hangzhoubanshi.tool.jump.AuthUtils
import com.mitemex.hangzhoubanshi.tool.utils.NewStatusBar

abstract class BaseFragment : Fragment() {
    /**
     * Set in onAttach by casting the context, so attaching to a context that is not an Activity
     * throws ClassCastException.
     */
    internal var mContext: Activity? = null
    internal var mRootView: View? = null
    private var mIsPrepared = false
    internal var mIsInited = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null) {
            // initView is expected to assign mRootView; if it does not, onCreateView returns null
            // and initView runs again on the next call.
            initView(inflater, container)
        }
        mIsPrepared = true
        return mRootView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.i("1536", this.javaClass.simpleName + "setUserVisibleHint:" + isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoad()
        }
    }

    private fun handleStatusBar(fragmentName: String, isVisibleToUser: Boolean) {
        mContext?.run {
            if (fragmentName == "NewWorkFragment" || fragmentName == "WorkFragment") {
                // Status bar styling is applied only for fragments whose simple class name matches
                // one of these two names.
                NewStatusBar.init(this, isVisibleToUser)
            }
        }
    }


    private fun lazyLoad() {
        // Loads only when all three conditions hold, so a hint that arrives before onCreateView,
        // or after mIsInited is set, loads nothing.
        if (!userVisibleHint
            || !mIsPrepared//判断视图是否已创建
            || mIsInited//判断页面数据是否已经初始化过
        ) {
            return
        }
        loadData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activity?.run {
            AuthUtils.onActivityResult(this, requestCode, resultCode, data)
        }

    }

    /**
     * 填充各控件的数据
     */
    internal abstract fun initView(inflater: LayoutInflater?, container: ViewGroup?)


    /**
     * 加载要显示的数据
     */
    internal abstract fun loadData()
}
