/*
 * Shows a dialog, which touches outside it do not dismiss, with two tappable text views. Each tap
 * notifies the registered OnListener, through onAgreementUser or onAgreement, and then dismisses
 * the dialog. Callers chain initListener and initCreate, then call show.
 */
package com.mitemex.hangzhoubanshi.pages.login

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R

class AgreementDialog : Dialog {


    private lateinit var btnAgreement: TextView
    private lateinit var btnAgreementUser: TextView
    /**
     * Null until initListener runs; without a listener the taps still dismiss the dialog.
     */
    private var onOrCancel: OnListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        setCanceledOnTouchOutside(false)
        btnAgreementUser = findViewById(R.id.dialog_agreement_user)
        btnAgreementUser.setOnClickListener {
            onOrCancel?.onAgreementUser()
            dismiss()
        }
        btnAgreement = findViewById(R.id.dialog_agreement)
        btnAgreement.setOnClickListener {
            onOrCancel?.onAgreement()
            dismiss()
        }
    }

    /**
     * create() runs onCreate, which binds both views and their click handlers before show is
     * called.
     */
    fun initCreate(): AgreementDialog {
        create()
        return this
    }

    fun initListener(listener: OnListener): AgreementDialog {
        onOrCancel = listener
        return this
    }

    override fun show() {
        super.show()
        val showing = isShowing
        if (showing) {
        }
    }

    interface OnListener {
        fun onAgreementUser()
        fun onAgreement()
    }
}
