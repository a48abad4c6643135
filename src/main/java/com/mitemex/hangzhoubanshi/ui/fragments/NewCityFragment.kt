/*
 * Lists cities from the hosting AddressCityChooseActivity and reports taps to an AreaClick
 * listener. onCreateView creates the adapter with no rows. notifyList later fills it from the
 * host's mCitys, and does nothing if called before the view exists. setListener must run before
 * the first tap because onItemClick force-unwraps the listener.
 */
package com.mitemex.hangzhoubanshi.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.tool.helper.AreaClick
import com.mitemex.hangzhoubanshi.tool.views.localcitychoose.CityChooseListAdapter
import com.mitemex.hangzhoubanshi.ui.activities.AddressCityChooseActivity
import com.umeng.analytics.MobclickAgent

class NewCityFragment : Fragment(), AdapterView.OnItemClickListener {
    private var mListener: AreaClick? = null
    private var mListView: ListView? = null
    private var mAdapter: CityChooseListAdapter? = null
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("NewCityFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("NewCityFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_city, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        mListView = view.findViewById<View>(R.id.city_list_view) as ListView
        mAdapter = CityChooseListAdapter(R.layout.item_common_choose_area, activity)
        mListView!!.adapter = mAdapter
        mListView!!.onItemClickListener = this
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Reports the area kind 1 with the tapped row position.
        mListener!!.onAreaClick(1, position)
    }

    fun setListener(listener: AreaClick) {
        mListener = listener
    }

    fun notifyList() {
        if (mAdapter != null) {
            // The home flag is cleared before the data is set.
            mAdapter!!.isFromHome(false)
            // The host must be an AddressCityChooseActivity, or this cast throws.
            mAdapter!!.setData((activity as AddressCityChooseActivity).mCitys)
        }
    }

    companion object {
        /**
         * Returns a new instance for each host; each host sets its own listener through setListener.
         */
        fun newInstance(): NewCityFragment {
            return NewCityFragment()
        }
    }
}
