/*
 * Shows a rotating strip of cards inside a ViewFlipper, one card per TrafficRuleAndWeatherBean: a
 * driving-restriction card when the bean has neither weatherCode nor weatherStr, otherwise a
 * weather card. setData skips any bean whose toString matches one already held, then appends it to
 * datas and its built view to the flipper in the same step, so datas[i] describes flipper child i.
 * Flipping starts once two or more cards exist. A double-click on a card maps the flipper's
 * current child index back into datas and hands that bean to the registered listener.
 * clearDataBean and clearView clear the list and the children separately, and the index match
 * holds only while both are cleared together.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.mitemex.hangzhoubanshi.DoubleClick
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.onDoubleClick
import com.mitemex.hangzhoubanshi.pages.cityeye.bean.TrafficRuleAndWeatherBean

class LoopLifeViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until setListener is called; clicks before that are dropped by the safe call.
     */
    private var listener: OnNoticeListener? = null

    /**
     * Kept in step with the flipper's children: entry i is the bean behind child i, which the
     * double-click handler depends on.
     */
    private val datas = mutableListOf<TrafficRuleAndWeatherBean>()
    private val flipperView: ViewFlipper

    init {
        // Inflated with a null root and then added to this FrameLayout with default layout params,
        // which match the parent in both directions.
        val view = View.inflate(context, R.layout.layout_life_flipper, null)
        flipperView = view.findViewById(R.id.vf_notice_info)
        // Set once here, so every later flip, including cards added afterwards, slides in and out
        // with these animations.
        flipperView.setInAnimation(context, R.anim.anim_notice_bottom_in)
        flipperView.setOutAnimation(context, R.anim.anim_notice_bottom_out)
        addView(view)
    }

    /**
     * Builds one card and wires its double-click; it only reads the bean and does not touch datas
     * or the flipper, so setData must add the result.
     */
    private fun buildNewsView(noticeBean: TrafficRuleAndWeatherBean): View {
        val newsView = View.inflate(context, R.layout.fragment_life_driveing_weather, null)
        // Both weather fields null selects the restriction layout; if either one is set, for
        // example weatherStr "晴" with weatherCode null, the weather layout is used instead.
        if ((noticeBean.weatherCode == null) && (noticeBean.weatherStr == null)) {
            //限行
            newsView.findViewById<RelativeLayout>(R.id.rl_weather).visibility = View.GONE
            newsView.findViewById<RelativeLayout>(R.id.rl_driveing).visibility = View.VISIBLE
            val tv_data = newsView.findViewById<TextView>(R.id.tv_data)
            val tv_date2 = newsView.findViewById<TextView>(R.id.tv_date2)
            val tv_main_limit_row = newsView.findViewById<TextView>(R.id.tv_main_limit_row)
            val tv_main_more = newsView.findViewById<TextView>(R.id.tv_main_more)
            val tv_other_limit_row = newsView.findViewById<TextView>(R.id.tv_other_limit_row)
            val tv_other_more = newsView.findViewById<TextView>(R.id.tv_other_more)
            val tv_car_card = newsView.findViewById<TextView>(R.id.tv_car_card)
            val ll_other = newsView.findViewById<LinearLayout>(R.id.ll_other)
            // The time text shows only when limitTime is non-null and non-empty; INVISIBLE hides
            // it but keeps its space in the row.
            if (noticeBean.limitTime != null) {
                if (noticeBean.limitTime.isNotEmpty()) {
                    tv_date2.text = noticeBean.limitTime
                } else {
                    tv_date2.visibility = View.INVISIBLE
                }
            } else {
                tv_date2.visibility = View.INVISIBLE
            }

            if (noticeBean.carCode != null) {
                tv_car_card.text = noticeBean.carCode
            } else {
                tv_car_card.text = "定制"
            }

            // week 1 to 7 appends Monday to Sunday to date; for example date "5月1日" with week 3
            // gives "5月1日星期三". Any other value leaves the layout's default text.
            when (noticeBean.week) {
                1 -> tv_data.text = noticeBean.date + "星期一"
                2 -> tv_data.text = noticeBean.date + "星期二"
                3 -> tv_data.text = noticeBean.date + "星期三"
                4 -> tv_data.text = noticeBean.date + "星期四"
                5 -> tv_data.text = noticeBean.date + "星期五"
                6 -> tv_data.text = noticeBean.date + "星期六"
                7 -> tv_data.text = noticeBean.date + "星期日"
            }
            // state picks the shape of the card: 0 fills two rows (main and other), 1 shows a
            // single West Lake scenic area row, 2 shows a single whole-city no-restriction row.
            // Any other state leaves the layout's texts.
            when (noticeBean.state) {
                0 -> {
                    // code 1 shows message strings taken from the bean; any other code builds
                    // "today restricted / not restricted" text from the 0/1 flags.
                    if (noticeBean.code == 1) {
                        // sslk "1" shows the main urban district and Xiaoshan district rows; for
                        // example zcqmsg "1和9" gives "1和9限行".
                        if (noticeBean.sslk == "1") {
                            tv_main_limit_row.text = noticeBean.zcqmsg + "限行"
                            tv_main_more.text = "主城区"
                            tv_other_limit_row.text = noticeBean.xsqmsg + "限行"
                            tv_other_more.text = "萧山区"

                        } else {
                            // Builds a plate-prefixed text; for example limitNo "3" gives "浙A3限行".
                            tv_main_limit_row.text = "浙A" + noticeBean.limitNo + "限行"
                            tv_main_more.text = noticeBean.gaojiamsg
                            tv_other_limit_row.text = noticeBean.xsqmsg + "限行"
                            tv_other_more.text = noticeBean.raochengmsg
                        }
                    } else {
                        // The zhea branches differ only when sslk is not "1": zhea 0 reads
                        // zhuchengraocheng and raochengmsg, and any other zhea reads
                        // zhuchenggaojia and gaojiamsg. The sslk "1" paths are identical.
                        if (noticeBean.zhea == 0) {
                            if (noticeBean.sslk == "1") {
                                // zhuchengqu and xiaoshanqu each mean "not restricted" at 0 and
                                // "restricted" at any other value, which gives four combinations.
                                if (noticeBean.zhuchengqu == 0) {
                                    //主城区不限行
                                    tv_main_limit_row.text = "今日不限行"
                                    tv_main_more.text = "主城区"

                                    if (noticeBean.xiaoshanqu == 0) {
                                        //萧山区不限行
                                        tv_other_limit_row.text = "今日不限行"
                                        tv_other_more.text = "萧山区"
                                    } else {
                                        //萧山区限行
                                        tv_other_limit_row.text = "今日限行"
                                        tv_other_more.text = "萧山区"
                                    }
                                } else {
                                    //主城区限行
                                    tv_main_limit_row.text = "今日限行"
                                    tv_main_more.text = "主城区"
                                    if (noticeBean.xiaoshanqu == 0) {
                                        //萧山区不限行
                                        tv_other_limit_row.text = "今日不限行"
                                        tv_other_more.text = "萧山区"
                                    } else {
                                        //萧山区限行
                                        tv_other_limit_row.text = "今日限行"
                                        tv_other_more.text = "萧山区"
                                    }
                                }
                            } else {
                                // INVISIBLE hides the second row but keeps its height, while
                                // states 1 and 2 use GONE and collapse it.
                                ll_other.visibility = View.INVISIBLE
                                if (noticeBean.zhuchengraocheng == 0) {
                                    tv_main_limit_row.text = "今日不限行"
                                    tv_main_more.text = "全城"
                                } else {
                                    tv_main_limit_row.text = "今日限行"
                                    tv_main_more.text = noticeBean.raochengmsg
                                }
                            }
                        } else {
                            if (noticeBean.sslk == "1") {
                                if (noticeBean.zhuchengqu == 0) {
                                    //主城区不限行
                                    tv_main_limit_row.text = "今日不限行"
                                    tv_main_more.text = "主城区"
                                    if (noticeBean.xiaoshanqu == 0) {
                                        //萧山区不限行
                                        tv_other_limit_row.text = "今日不限行"
                                        tv_other_more.text = "萧山区"
                                    } else {
                                        //萧山区限行
                                        tv_other_limit_row.text = "今日限行"
                                        tv_other_more.text = "萧山区"
                                    }
                                } else {
                                    //主城区限行
                                    tv_main_limit_row.text = "今日限行"
                                    tv_main_more.text = "主城区"
                                    if (noticeBean.xiaoshanqu == 0) {
                                        //萧山区不限行
                                        tv_other_limit_row.text = "今日不限行"
                                        tv_other_more.text = "萧山区"
                                    } else {
                                        //萧山区限行
                                        tv_other_limit_row.text = "今日限行"
                                        tv_other_more.text = "萧山区"
                                    }
                                }
                            } else {
                                ll_other.visibility = View.INVISIBLE
                                // Mirrors the zhea 0 single-row case, reading the gaojia flag and
                                // message in place of the raocheng ones.
                                if (noticeBean.zhuchenggaojia == 0) {
                                    tv_main_limit_row.text = "今日不限行"
                                    tv_main_more.text = "全城"
                                } else {
                                    tv_main_limit_row.text = "今日限行"
                                    tv_main_more.text = noticeBean.gaojiamsg
                                }
                            }
                        }
                    }
                }
                // West Lake scenic area card; the second row is collapsed in both code paths.
                1 -> {
                    if (noticeBean.code == 1) {
                        ll_other.visibility = View.GONE
                        tv_main_limit_row.text = "西湖风景区"

                        // With code 1, the message is set only when xihufjqu is 1; otherwise
                        // tv_main_more keeps the layout's default text.
                        if (noticeBean.xihufjqu == 1) {
                            tv_main_more.text = noticeBean.xhfjqmsg
                        }
                    } else {
                        ll_other.visibility = View.GONE
                        if (noticeBean.xihufjqu == 0) {
                            tv_main_limit_row.text = "今日不限行"
                            tv_main_more.text = "西湖风景区"
                        } else {
                            tv_main_limit_row.text = "今日限行"
                            tv_main_more.text = "西湖风景区"
                        }
                    }
                }
                // The order is reversed compared with the other states: the area label goes in the
                // limit row and the status goes in the "more" field.
                2 -> {
                    ll_other.visibility = View.GONE
                    tv_main_limit_row.text = "全城"
                    tv_main_more.text = "今日不限行"
                }
            }
        } else {
            // Weather card: the restriction section is collapsed and each weather field is copied
            // straight from the bean.
            newsView.findViewById<RelativeLayout>(R.id.rl_weather).visibility = View.VISIBLE
            newsView.findViewById<RelativeLayout>(R.id.rl_driveing).visibility = View.GONE
            var tv_temperature = newsView.findViewById<TextView>(R.id.tv_temperature)
            var tv_aqilevel = newsView.findViewById<TextView>(R.id.tv_aqilevel)
            var tv_weather = newsView.findViewById<TextView>(R.id.tv_weather)
            var iv_weather = newsView.findViewById<ImageView>(R.id.iv_weather)
            var tv_wind_direction = newsView.findViewById<TextView>(R.id.tv_wind_direction)
            var tv_wind_level = newsView.findViewById<TextView>(R.id.tv_wind_level)
            var tv_humidity = newsView.findViewById<TextView>(R.id.tv_humidity)
            var tv_number = newsView.findViewById<TextView>(R.id.tv_number)

            tv_wind_direction.text = noticeBean.windd
            // Drop the trailing unit character from the wind level
            tv_wind_level.text = noticeBean.windv.dropLast(1)
            tv_number.text = noticeBean.aqi
            tv_humidity.text = noticeBean.humi
            tv_temperature.text = noticeBean.temp
            tv_aqilevel.text = noticeBean.aqiLevel
            tv_weather.text = noticeBean.weatherStr

            // Matched as strings, so "07" or " 7" match nothing. Unlisted codes such as "33" leave
            // the layout's default image, and "301" and "302" reuse the icons of "7" and "14".
            when (noticeBean.weatherCode) {
                "0" -> iv_weather.setImageResource(R.mipmap.weather_qingtian)
                "1" -> iv_weather.setImageResource(R.mipmap.weather_duoyun)
                "2" -> iv_weather.setImageResource(R.mipmap.weather_yin)
                "3" -> iv_weather.setImageResource(R.mipmap.weather_zhenyu)
                "4" -> iv_weather.setImageResource(R.mipmap.weather_leizhenyu)
                "5" -> iv_weather.setImageResource(R.mipmap.weather_leizhenyu_bingbao)
                "6" -> iv_weather.setImageResource(R.mipmap.weather_yujiaxue)
                "7" -> iv_weather.setImageResource(R.mipmap.weather_xiaoyu)
                "8" -> iv_weather.setImageResource(R.mipmap.weather_zhongyu)
                "9" -> iv_weather.setImageResource(R.mipmap.weather_dayu)
                "10" -> iv_weather.setImageResource(R.mipmap.weather_baoyu)
                "11" -> iv_weather.setImageResource(R.mipmap.weather_dabaoyu)
                "12" -> iv_weather.setImageResource(R.mipmap.weather_tedabaoyu)
                "13" -> iv_weather.setImageResource(R.mipmap.weather_zhenxue)
                "14" -> iv_weather.setImageResource(R.mipmap.weather_xiaoxue)
                "15" -> iv_weather.setImageResource(R.mipmap.weather_zhongxue)
                "16" -> iv_weather.setImageResource(R.mipmap.weather_daxue)
                "17" -> iv_weather.setImageResource(R.mipmap.weather_baoxue)
                "18" -> iv_weather.setImageResource(R.mipmap.weather_wu)
                "19" -> iv_weather.setImageResource(R.mipmap.weather_dongyu)
                "20" -> iv_weather.setImageResource(R.mipmap.weather_shachenbao)
                "21" -> iv_weather.setImageResource(R.mipmap.weather_xiaoyu_zhongyu)
                "22" -> iv_weather.setImageResource(R.mipmap.weather_zhongyu_dayu)
                "23" -> iv_weather.setImageResource(R.mipmap.weather_dayu_baoyu)
                "24" -> iv_weather.setImageResource(R.mipmap.weather_baoyu_dabaoyu)
                "25" -> iv_weather.setImageResource(R.mipmap.weather_dabaoyu_tedabaoyu)
                "26" -> iv_weather.setImageResource(R.mipmap.weather_xiaoxue_zhongxue)
                "27" -> iv_weather.setImageResource(R.mipmap.weather_zhongxue_daxue)
                "28" -> iv_weather.setImageResource(R.mipmap.weather_daxue_baoxue)
                "29" -> iv_weather.setImageResource(R.mipmap.weather_fuchen)
                "30" -> iv_weather.setImageResource(R.mipmap.weather_yangsha)
                "31" -> iv_weather.setImageResource(R.mipmap.weather_qiangshachenbao)
                "32" -> iv_weather.setImageResource(R.mipmap.weather_nongwu)
                "49" -> iv_weather.setImageResource(R.mipmap.weather_qiangnongwu)
                "53" -> iv_weather.setImageResource(R.mipmap.weather_mai)
                "54" -> iv_weather.setImageResource(R.mipmap.weather_zhongdumai)
                "55" -> iv_weather.setImageResource(R.mipmap.weather_yanzhongduwumai)
                "56" -> iv_weather.setImageResource(R.mipmap.weather_yanzhongmai)
                "57" -> iv_weather.setImageResource(R.mipmap.weather_dawu)
                "58" -> iv_weather.setImageResource(R.mipmap.weather_teqiangnongwu)
                "301" -> iv_weather.setImageResource(R.mipmap.weather_xiaoyu)
                "302" -> iv_weather.setImageResource(R.mipmap.weather_xiaoxue)
            }
        }
        // The callback ignores the bean captured at build time and reads whichever child is
        // showing when the click fires, so the reported bean follows the flipper's position in
        // datas.
        newsView.onDoubleClick(DoubleClick {
            // indexOfChild gives -1 when there is no current view, and that case reports nothing.
            var index = flipperView.indexOfChild(flipperView.currentView)
            // In-range index reports datas[index]. If index equals datas.size, the last bean is
            // reported instead; for example size 3 with index 3 reports datas[2]. An empty datas,
            // as after clearDataBean, reports nothing.
            if (index >= 0 && datas.size > 0 && datas.size > index) {
                listener?.clickNotice(datas[index])
            } else {
                if (index >= 0 && datas.size > 0 && datas.size == index) {
                    listener?.clickNotice(datas[index - 1])
                }
            }
        })
        return newsView
    }

    /**
     * Duplicates are detected by comparing toString output in a linear scan, so two beans with the
     * same string form count as one and the second is silently ignored.
     */
    fun setData(data: TrafficRuleAndWeatherBean) {
        for (bean in datas) {
            if (bean.toString() == data.toString()) {
                return
            }
        }
        // Adding to datas and to the flipper together keeps their indices aligned.
        datas.add(data)
        flipperView.addView(buildNewsView(data))

        // A single card stays still; from the second card onward startFlipping is called on every
        // add, and the flipper keeps cycling through all its children.
        if (datas.size != 1) {
            flipperView.startFlipping()
        }
    }

    /**
     * Only the list is emptied: existing cards stay on screen, double-clicks on them report
     * nothing, and beans equal to those still shown are accepted again as new entries.
     */
    fun clearDataBean() {
        datas.clear()
    }

    /**
     * Removes every card but leaves datas and the flipping state untouched; a later setData with a
     * bean still in datas is rejected as a duplicate.
     */
    fun clearView() {
        flipperView.removeAllViews()
    }

    /**
     * Replaces any earlier listener; only one listener is held at a time.
     */
    fun setListener(onNoticeListener: OnNoticeListener) {
        this.listener = onNoticeListener
    }

    /**
     * Receives the bean matching the card that was showing when the double-click happened.
     */
    interface OnNoticeListener {
        fun clickNotice(user: TrafficRuleAndWeatherBean)
    }

}
