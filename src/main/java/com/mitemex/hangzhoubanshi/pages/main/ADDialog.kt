/*
 * Shows a full-screen home pop-up built from a HomeDialogBean that the user cannot dismiss with
 * back or an outside tap. onCreate sets up the window, then initView wires the close icon and the
 * image tap to the optional Listener and tags the image and button for statistics. Content is
 * filled in only when status is "0". Type "0" shows just the image and hides the button and text.
 * Any other type also styles the button from btnObj and renders content as HTML.
 */
package com.mitemex.hangzhoubanshi.pages.main

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.domain.bean.HomeDialogBean
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI
import com.mitemex.hangzhoubanshi.tool.views.RoundButton
import com.mitemex.hangzhoubanshi.tool.views.RoundImageView

/**
 *
 *
 * 首页弹窗
 *
 */
class ADDialog(context: Context, var data: HomeDialogBean) : Dialog(context) {

    /**
     * Null until initListener is called. Without it, taps still dismiss the dialog but no callback
     * runs.
     */
    private var mListener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_dialog)
        window?.setBackgroundDrawable(BitmapDrawable())
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // With both turned off, the close icon and a tap on an image with a link are the only ways
        // the dialog closes itself.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }

    /**
     * Returns this so it can be chained after the constructor. The field is read when a tap
     * happens, so calling it after show still takes effect.
     */
    fun initListener(l: Listener): ADDialog {
        mListener = l
        return this
    }

    private fun initView() {
        iv = findViewById(R.id.home_dialog_close)
        // Closing notifies the listener, stores "1" through App.setIsAdvert and then dismisses, in
        // that order.
        iv!!.setOnClickListener {
            run {
                mListener?.cancel()
                App.instance.setIsAdvert("1")
                dismiss()
            }
        }
        findViewById<RoundImageView>(R.id.home_dialog_bg_img)!!.let {
            StatisticAPI.injectComponentId(
                it,
                "0002030001"
            )
        }
        // When imgRedirectUrl is empty the tap does nothing and the dialog stays open; otherwise
        // the URL goes to jump and the dialog closes.
        findViewById<RoundImageView>(R.id.home_dialog_bg_img)!!.setOnClickListener {
            if (!TextUtils.isEmpty(data.imgRedirectUrl)) {
                run {
                    mListener?.jump(data.imgRedirectUrl)
                    dismiss()
                }
            }
        }
        findViewById<RoundButton>(R.id.home_dialog_btn)!!.let {
            StatisticAPI.injectComponentId(
                it,
                "0002030001"
            )
        }
        findViewById<RoundButton>(R.id.home_dialog_btn)!!.setOnClickListener {
        }
        // For any status other than "0", no image is loaded and the button and text keep the
        // visibility the layout gives them.
        if (data.status.equals("0")) {
            if (data.type == "0") {
                // The grey ColorDrawable shows while Glide loads imgUrl into the round image view.
                Glide.with(context)
                    .load(data.imgUrl)
                    .placeholder(android.graphics.drawable.ColorDrawable(android.graphics.Color.parseColor("#999999")))
                    .transform(
                        FitXYTransform()
                    )
                    .into(findViewById<RoundImageView>(R.id.home_dialog_bg_img)!!)

                // INVISIBLE rather than GONE keeps the button's and text's space in the layout.
                findViewById<RoundButton>(R.id.home_dialog_btn)!!.visibility = View.INVISIBLE

                findViewById<TextView>(R.id.home_dialog_tv)!!.visibility = View.INVISIBLE
            } else {
                findViewById<RoundButton>(R.id.home_dialog_btn)!!.visibility = View.VISIBLE

                findViewById<TextView>(R.id.home_dialog_tv)!!.visibility = View.VISIBLE
                Glide.with(context)
                    .load(data.imgUrl)
                    .placeholder(android.graphics.drawable.ColorDrawable(android.graphics.Color.parseColor("#999999")))
                    .transform(
                        FitXYTransform()
                    )
                    .into(findViewById<RoundImageView>(R.id.home_dialog_bg_img)!!)



                // An empty or unrecognised bgColor or fontColor keeps the button's own colour.
                runCatching { android.graphics.Color.parseColor(data.btnObj.bgColor) }.onSuccess {
                    findViewById<RoundButton>(R.id.home_dialog_btn)!!.setMBackgroundColor(it)
                }
                findViewById<RoundButton>(R.id.home_dialog_btn)!!.text = data.btnObj.content
                runCatching { android.graphics.Color.parseColor(data.btnObj.fontColor) }.onSuccess {
                    findViewById<RoundButton>(R.id.home_dialog_btn)!!.setTextColor(it)
                }
                // The size is parsed by convertToFloat, so "18" gives 18f and an unparsable value
                // such as "big" falls back to 16f.
                if (!TextUtils.isEmpty(data.btnObj.fontSize)) {
                    findViewById<RoundButton>(R.id.home_dialog_btn)!!.setTextSize(
                        convertToFloat(data.btnObj.fontSize, 16f)
                    )
                }
                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24
                // (N), so older devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(R.id.home_dialog_tv)!!.text = Html.fromHtml(
                        data.content,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    findViewById<TextView>(R.id.home_dialog_tv)!!.text = Html.fromHtml(data.content)
                }

            }

        }
    }

    /**
     * Set only in initView; it holds the close icon.
     */
    private var iv: ImageView? = null

    interface Listener {
        fun jump(url: String)
        fun cancel()
    }

    /**
     * Returns defaultValue both for an empty string and when toFloat throws, so callers always get
     * a number. For example, "14.5" gives 14.5f and "abc" gives the default.
     */
    private fun convertToFloat(number: String, defaultValue: Float): Float {
        if (TextUtils.isEmpty(number)) return defaultValue
        return try {
            number.toFloat()
        } catch (e: Exception) {
            return defaultValue
        }
    }
}
