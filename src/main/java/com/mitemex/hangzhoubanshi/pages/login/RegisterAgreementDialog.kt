/*
 * Shows the registration agreement as a full-screen dialog and reports the user's taps to a
 * listener passed in at construction. onCreate builds the window and wires five text views to the
 * listener's five callbacks. Agree and decline close the dialog after notifying. The three
 * document links only notify, so the dialog stays open behind whatever the listener opens.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.mitemex.hangzhoubanshi.R

/**
 *
 *
 * 注册协议弹窗
 *
 */
class RegisterAgreementDialog(context: Context, onRegisterAgreementListener: OnRegisterAgreementListener) : Dialog(context) {
    /**
     * Held as nullable, so each click handler uses a safe call and simply does nothing if the
     * field is null.
     */
    private var onRegisterAgreementListener: OnRegisterAgreementListener? = onRegisterAgreementListener

    /**
     * dialog点击事件传递
     */
    interface OnRegisterAgreementListener {
        fun onAgree()
        fun onUnAgree()
        fun onUserAgree()
        fun ontvPrivacyClause()
        fun onOperatorsAgree()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_register_agreement)
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))// 设置窗口背景为透明
        // 去掉默认背景
        window?.setBackgroundDrawable(BitmapDrawable())
        // Clears the decor view's default padding so the layout can reach the screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            onRegisterAgreementListener?.onAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_un_agree).setOnClickListener {
            onRegisterAgreementListener?.onUnAgree()
            dismiss()
        }
        // No dismiss here, so the user comes back to the same dialog after viewing the document.
        findViewById<TextView>(R.id.tv_operators).setOnClickListener {
            onRegisterAgreementListener?.onOperatorsAgree()
        }
        findViewById<TextView>(R.id.tv_user_agree).setOnClickListener {
            onRegisterAgreementListener?.onUserAgree()
        }
        findViewById<TextView>(R.id.tv_privacy_clause).setOnClickListener {
            onRegisterAgreementListener?.ontvPrivacyClause()
        }
    }
}
