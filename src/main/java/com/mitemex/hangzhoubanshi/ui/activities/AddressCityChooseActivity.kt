/*
 * Lets the user pick a province, city and district from the bundled city.json list and returns the
 * chosen names to the caller. On creation the JSON is parsed into mProvinces and a
 * ChooseAddressFragment is attached. The fragment reports taps through onAreaClick with a level (0
 * province, 1 city, 2 district, 9 confirm) and a position. Each tap narrows mCitys or mAreas and
 * moves the fragment on. The last pick builds selectAddress, which the confirm tap returns as the
 * "data" extra with RESULT_OK. A province whose n list holds a single entry is handled as a
 * two-level case, tracked by mType.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.tool.helper.AreaClick
import com.mitemex.hangzhoubanshi.tool.utils.CommonUtil
import com.mitemex.hangzhoubanshi.tool.views.localcitychoose.AreaBean
import com.mitemex.hangzhoubanshi.tool.views.localcitychoose.CityBean
import com.mitemex.hangzhoubanshi.tool.views.localcitychoose.ProvinceBean
import com.mitemex.hangzhoubanshi.ui.fragments.ChooseAddressFragment

class AddressCityChooseActivity : BaseActivity(), View.OnClickListener, AreaClick {

    /**
     * 地区合集
     */
    var mProvinces: List<ProvinceBean>? = null

    /**
     * 市 数据合集
     */
    var mCitys: List<CityBean>? = ArrayList<CityBean>()

    /**
     * 区 数据合集
     */
    var mAreas: List<AreaBean>? = ArrayList<AreaBean>()

    /**
     * 城市选择
     */
    private lateinit var chooseAddress: ChooseAddressFragment
    private var cities: String? = null

    /**
     * 选择的省/市
     */
    private var mSelectedProvince: ProvinceBean? = null
    private var mSelectedCity: CityBean? = null

    /**
     * 选择的一个省直辖市
     */
    private var mType = -1
    /**
     * Province, city and district names joined by clickArea; it stays empty if confirm comes
     * before a final pick.
     */
    private var selectAddress = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()//设置状态栏
        setContentView(R.layout.activity_address_city_choose)
        initViews()
        setClickEvent()
    }

    /**
     * 初始化Views
     */
    private fun initViews() {
        cities = CommonUtil.readFileFromAssets(this, "city.json")
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ProvinceBean objects rather than untyped maps.
        mProvinces = Gson().fromJson<List<ProvinceBean>>(cities, object : TypeToken<ArrayList<ProvinceBean>>() {}.type)

        val fg = supportFragmentManager.beginTransaction()
        chooseAddress = ChooseAddressFragment()
        chooseAddress.setListener(this)
        chooseAddress.setOnClickListener(this)
        fg.add(R.id.address_city, chooseAddress)
        fg.show(chooseAddress)
        fg.commitAllowingStateLoss()
    }

    private fun setClickEvent() {
        findViewById<View>(R.id.fillLayout).setOnClickListener {
            finish();overridePendingTransition(0,R.anim.activity_out)
        }
    }
    /**
     * onClick
     */
    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }


    /**
     * AreaClick
     */
    override fun onAreaClick(currentItem: Int, pos: Int) {
        when (currentItem) {
            0 -> {//省级别
                mSelectedProvince = mProvinces?.get(pos)
                mCitys = mSelectedProvince?.n
                // Single-city province: if its n list has one entry, mType becomes 1 and mCitys is
                // replaced by that city's districts. The second level then lists districts
                // directly, and a tap there completes the choice.
                if (null != mCitys && mCitys!!.size == 1) {
                    mType = 1 //市级别 = 省级别
                    mSelectedCity = mSelectedProvince?.n?.get(0)
                    dealData(mCitys?.get(0)?.n)
                } else {
                    mType = -1 //默认 省市级别不同
                }
                chooseAddress.setCurrentItem(currentItem + 1, pos, mType)
                chooseAddress.visibleConfirm(4, 1, "")
            }
            1 -> {//市级别
                if (mType != 1) {//非直辖市
                    mSelectedCity = mCitys?.get(pos)
                    mAreas = mCitys?.get(pos)?.n ?: arrayListOf()
                    chooseAddress.setCurrentItem(currentItem + 1, pos, mType)
                    chooseAddress.visibleConfirm(4, 2, "")
                } else {//直辖市 type =1  点击第二级城市
                    clickArea(pos, 1)
                }
            }
            2 -> {//区级
                clickArea(pos, 2)
            }
            // Confirm hands selectAddress back under the "data" key and closes with the exit
            // animation.
            9->{//确定
                val intent = Intent()
                intent.putExtra("data",selectAddress)
                setResult(Activity.RESULT_OK,intent)
                finish();overridePendingTransition(0,R.anim.activity_out)
            }
        }
    }

    /**
     * 将区数据转换为市数据
     */
    private fun dealData(four: List<AreaBean>?) {
        // Copies only k and v from each AreaBean into a new CityBean so districts can stand in for
        // mCitys; null input leaves mCitys empty.
        val fourTempList = ArrayList<CityBean>()
        four?.forEach {
            val cityBean = CityBean()
            cityBean.k = it.k
            cityBean.v = it.v
            fourTempList.add(cityBean)
        }
        mCitys = fourTempList
    }

    private fun clickArea(pos: Int, level: Int) {
        if (mType == 1) {//直辖市 只有省/市  mCitys 市合集
            // Example: province v "A" and tapped entry v "B" give selectAddress "AB"; names are
            // joined with no separator.
            selectAddress = mSelectedProvince?.v + mCitys?.get(pos)?.v
        } else {
            selectAddress = "${mSelectedProvince?.v}${mSelectedCity?.v}${mAreas?.get(pos)?.v}"
        }
        //市
        if (mType == 1) {
            chooseAddress.visibleConfirm(0, level, mCitys?.get(pos)?.v)
        } else {
            chooseAddress.visibleConfirm(0, level, mAreas?.get(pos)?.v)
        }
        chooseAddress.setCurrentItem(3, pos, level)
    }

    /**
     * super.onBackPressed already finishes the activity; the calls after it only swap in the exit
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(0,R.anim.activity_out)
    }
}
