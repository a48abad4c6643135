package com.mitemex.hangzhoubanshi.ui.activities

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.GridViewInfo
import com.mitemex.hangzhoubanshi.domain.bean.MineTask
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils
import com.mitemex.hangzhoubanshi.tool.utils.ToastUtils
import com.mitemex.hangzhoubanshi.ui.adapters.EvaluateContentAdapter
import kotlinx.android.synthetic.main.activity_evaluate.*

/**
 * 评价界面
 */
class EvaluateActivity : BaseActivity(), View.OnClickListener {

    var deptName: String? = null
    var itemName: String? = null
    // Read with a default of -1, so a missing extra counts as non-zero and takes the MineTask path
    // in onCreate, commitEva and success.
    var intExtraCode: Int = 0
    // Only holds a real case id when intExtraCode is 0; otherwise it is set to 1 and the id comes
    // from extra.
    var intExtra: Int = 0
    var extra:MineTask? = null
    var status: Int = 0
    // Backs the tag grid and is replaced on every rating change, so it always holds the tags of
    // the current star level only.
    private var mData: ArrayList<GridViewInfo> = ArrayList()
    private var adapter: EvaluateContentAdapter? = null

    var anonymous: Boolean = false// 是否点击匿名

    // Reused buffer for the names of checked tags; it is cleared at the start of each commitEva.
    private var datas:ArrayList<String>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(R.style.Transparent)
        setStatusBar()
        setContentView(R.layout.activity_evaluate)

        datas = arrayListOf<String>()

        deptName = intent.getStringExtra("deptName")
        itemName = intent.getStringExtra("itemName")
        // Example: evaluatecode 0 reads "evaluate" as an int case id; evaluatecode 2 or a missing
        // code casts "evaluate" to MineTask.
        intExtraCode = intent.getIntExtra("evaluatecode", -1)
        if (intExtraCode==0){
            intExtra = intent.getIntExtra("evaluate", 0)
        }else{
            intExtra =1
            extra = intent.getSerializableExtra("evaluate") as MineTask
        }


        // Flips the checked flag of the tapped tag in place and redraws; commitEva later sends
        // every tag that is still checked.
        gview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (!mData[position].isChecked) {
                mData[position].isChecked = true
            } else {
                mData[position].isChecked = false
            }
            adapter!!.notifyDataSetChanged()
        }

        setClickEvent()

    }


    private fun setClickEvent() {
        finishEvaluate.setOnClickListener(this)

        fillLayout.setOnClickListener(this)
        anonymousImg.setOnClickListener(this)
        anonymousText.setOnClickListener(this)

        commit.setOnClickListener(this)


        // The screen starts at five stars, so the label, the visible commit button and the tag
        // list here match the five-star branch of the rating listener.
        evaluateRat.setStar(5)
        evaluateShow.text = "非常满意"

        not_commit.visibility = View.GONE
        commit.visibility = View.VISIBLE
        val data = resources.getStringArray(R.array.supplier_filtrate_fif_text)
        for (i in data.indices) {
            mData.add(GridViewInfo(data[i], false))
        }
        adapter = EvaluateContentAdapter(this, mData)
        gview.adapter = adapter


        // Builds a fresh list for the new rating, so tags checked under the old rating are
        // dropped. Ratings 3–5 always show commit and hide content_show; ratings below 3 show
        // content_show and need text.
        evaluateRat.setOnRatingListener { s, ratingCount, content ->
            mData = ArrayList()
            if (ratingCount >= 3) {
                not_commit.visibility = View.GONE
                commit.visibility = View.VISIBLE
                evaluateContent.hint = "请输入您的意见和建议"
                if (ratingCount == 3) {
                    evaluateShow.text = "基本满意"
                    val data = resources.getStringArray(R.array.supplier_filtrate_tir_text)
                    for (i in data.indices) {
                        mData.add(GridViewInfo(data[i], false))
                    }
                    content_show.visibility = View.GONE
                } else if (ratingCount == 4) {
                    evaluateShow.text = "满意"
                    val data = resources.getStringArray(R.array.supplier_filtrate_for_text)
                    for (i in data.indices) {
                        mData.add(GridViewInfo(data[i], false))

                    }
                    content_show.visibility = View.GONE
                } else {
                    evaluateShow.text = "非常满意"
                    val data = resources.getStringArray(R.array.supplier_filtrate_fif_text)
                    for (i in data.indices) {
                        mData.add(GridViewInfo(data[i], false))

                    }
                    content_show.visibility = View.GONE
                }
                evaluateShow.setTextColor(Color.parseColor("#fc9455"))
            } else {
                // Example: moving to 2 stars with 12 characters already typed shows not_commit;
                // with 30 or more it keeps commit visible.
                if (evaluateContent.text.length < 30) {
                    not_commit.visibility = View.VISIBLE
                    commit.visibility = View.GONE
                } else {
                    not_commit.visibility = View.GONE
                    commit.visibility = View.VISIBLE
                }
                evaluateContent.hint = "请输入您的意见和建议（差评必填）"
                if (ratingCount == 1) {
                    evaluateShow.text = "非常不满意"
                    val data = resources.getStringArray(R.array.supplier_filtrate_fir_text)
                    for (i in data.indices) {
                        mData.add(GridViewInfo(data[i], false))

                    }
                    content_show.visibility = View.VISIBLE
                } else {
                    evaluateShow.text = "不满意"
                    val data = resources.getStringArray(R.array.supplier_filtrate_sec_text)
                    for (i in data.indices) {
                        mData.add(GridViewInfo(data[i], false))

                    }
                    content_show.visibility = View.VISIBLE
                }
                evaluateShow.setTextColor(Color.parseColor("#fc9455"))
            }


            // A new adapter is needed because mData now refers to a new list, and the old adapter
            // still holds the previous one.
            adapter = EvaluateContentAdapter(this, mData)
            gview.adapter = adapter
        }

        evaluateContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Repeats the 30-character rule on every edit, but only while the rating is below 3;
            // at 3 or more the listener already left commit visible.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (evaluateRat.rating < 3) {
                    if (evaluateContent.text.length < 30) {
                        not_commit.visibility = View.VISIBLE
                        commit.visibility = View.GONE
                    } else {
                        not_commit.visibility = View.GONE
                        commit.visibility = View.VISIBLE
                    }
                }
            }

        })



    }


    override fun onClick(v: View?) {

        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.anonymousImg, R.id.anonymousText -> {
                if (anonymous) {// 取消匿名
                    anonymous = false
                    anonymousImg.setImageResource(R.mipmap.icon_uncheck)
                    commit.text = "提交"
                } else {
                    anonymous = true
                    anonymousImg.setImageResource(R.mipmap.icon_check)
                    commit.text = "匿名提交"
                }
            }
            // Skips canCommit and calls commitEva with code 1, which sends starLevel as the string
            // "5" whatever the widget shows.
            R.id.finishEvaluate -> { // 关闭时按默认五星提交评价

                commitEva(1)
            }
            // Only the button path is checked; when canCommit fails, it shows a toast and nothing
            // is sent.
            R.id.commit -> if (canCommit()) {// 提交评价
                commitEva(0)
            }
        }

    }

    /**
     * 提交评价
     */
    private fun commitEva(code:Int) {
        val requestBody: MutableMap<String, Any?> = mutableMapOf()

        // Text is only sent for ratings below 3; any text typed under a higher rating is replaced
        // by an empty string.
        if (evaluateRat.rating < 3) {
            val evaText = evaluateContent.text.toString()
            requestBody["content"] = evaText.trim()
        } else {
            requestBody["content"] = ""
        }

        // Sends an empty name when the user chose anonymous or no customer name is known.
        if (anonymous || App.instance.userInfo?.custName.isNullOrEmpty()) {
            requestBody["userName"] = ""
        } else {
            requestBody["userName"] = App.instance.userInfo?.custName
        }

        /**
         * 处理标签,把选中的标签添加到 datas 中,然后通过 ArrayListToString 转换后放入 editableTag
         */
        datas!!.clear()
        // Walks the current mData in order, so the tag order in the request follows the grid
        // order.
        if (mData != null) {
            val itemCount = mData.size
            for (i in 0 until itemCount) {
                if (mData[i].isChecked) {

                    datas!!.add(mData[i].name)
                }
            }
        }

        // Example: checked tags ["a", "b"] become "a,b"; no checked tags become "".
        requestBody["editableTag"] = ArrayListToString(datas)

       // A non-zero intExtraCode marks the MineTask case, so caseId comes from the task. Otherwise
       // intExtra itself is the case id.
       if (intExtraCode != 0){
           requestBody["caseId"] = extra?.caseId?.value
       }else{
           requestBody["caseId"] = intExtra
       }
        requestBody["itemName"] = itemName
        requestBody["deptName"] = deptName
        // Code 0 is the commit button path and sends the widget's rating; any other code sends the
        // fixed five-star value.
        if (code==0){
            requestBody["starLevel"] = evaluateRat.rating
        }else{
            requestBody["starLevel"] = "5"
        }
        requestBody["userPhone"] = App.instance.userInfo?.mobile

        // The map is turned into a request body and run on the schedulers from NetworkScheduler;
        // replies arrive in success or failure below.
        ApiTrueClient.instance.service.addEvaluate(ApiRequest.getRequestBody(requestBody))
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this) {
                    override fun success(data: Any?) {

                        // For a MineTask the screen only closes when the task has a non-empty
                        // detail URL, and it opens that URL first; otherwise the activity stays
                        // open.
                        if (intExtraCode != 0){
                          if (extra!!.caseDetailUrl!= null && extra!!.caseDetailUrl!!.length>0) {
                              JumpUtils.jumpTo(this@EvaluateActivity, extra!!.caseDetailUrl)
                              finish()
                          }
                        }else{
                            // The caller gets RESULT_OK with success=true on the same Intent that
                            // started this screen.
                            setResult(Activity.RESULT_OK, intent.putExtra("success", true))
                            finish()
                        }
                    }

                    override fun failure(apiError: ApiError) {
                        // Only an error code of 0 closes the screen, reporting success=false;
                        // other error codes leave the user on the form.
                        if (apiError.errCode == 0) {
                            setResult(Activity.RESULT_OK, intent.putExtra("success", false))
                            finish()
                        }
                    }
                })

    }


    /**
     * 检测是否可以提交，防止有可能没添加评分和差评没写满30个字
     */
    private fun canCommit(): Boolean {
        //防止有可能没添加评分，需要特别判断一下
        return if (evaluateRat.rating == 0) {
            ToastUtils.getInstance(this)?.showMsg("请选择评分", 2, 0)
            false
        } else if (evaluateRat.rating < 3 && evaluateContent.text.trim().length < 30) {
            ToastUtils.getInstance(this)?.showMsg("差评描述至少30个字", 2, 0)
            false
        } else {
            true
        }
    }


    /**
     * 将ArrayList转换为String字符串,数据之间用逗号分隔，此方法可用于键值对的Value
     */

    fun ArrayListToString(arrayList: ArrayList<String>?): String {

        // Adds a comma after every item, then removes the last character. An empty or null list
        // skips the loop, so the substring never runs on an empty string.
        var docStr = ""
        if (arrayList!= null && arrayList.size > 0) {
            for (s in arrayList) {
                docStr = docStr + s + ','
            }
            docStr = docStr.substring(0, docStr.length - 1)
        }
        return docStr


    }


}
