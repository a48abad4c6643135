/*
 * Lists the host activity's provinces and forwards each row click to AreaClick as code 0 with the
 * row index. Unlike the area page, it loads its data as soon as the view is built, so the first
 * pager page is filled without any outside call. notifyList reloads the list after
 * ChooseAddressFragment changes which province is checked.
 */
package com.mitemex.hangzhoubanshi.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.tool.helper.AreaClick;
import com.mitemex.hangzhoubanshi.tool.views.localcitychoose.ProvinceChooseListAdapter;
import com.mitemex.hangzhoubanshi.ui.activities.AddressCityChooseActivity;
import com.umeng.analytics.MobclickAgent;

public class NewProvinceFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private ProvinceChooseListAdapter mAdapter;
    private AreaClick mListener;

    @Override
    public void onResume() {
        super.onResume();
        // Opens an Umeng analytics page under this name; onPause closes it.
        MobclickAgent.onPageStart("NewProvinceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewProvinceFragment");
    }

    /**
     * Returns a new instance for each host; each host sets its own listener through setListener.
     */
    public static NewProvinceFragment newInstance() {
        return new NewProvinceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_province, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.province_list_view);
        mAdapter = new ProvinceChooseListAdapter(R.layout.item_common_choose_area, getActivity());
        // Loaded while the view is built, so the activity must already be an
        // AddressCityChooseActivity with its province list ready.
        mAdapter.setData(((AddressCityChooseActivity)getActivity()).getMProvinces());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mListener must be set before the first click; position indexes the host's province list.
        mListener.onAreaClick(0, position);
    }

    public void setListener(AreaClick listener) {
        this.mListener = listener;
    }

    /**
     * Pushes the host's current province list, check marks included, into the adapter. It is
     * skipped when the view or activity is gone, and initView reads the list again when the view
     * is rebuilt.
     */
    public void notifyList(){
        if (mAdapter != null && getActivity()!=null){
            mAdapter.setData(((AddressCityChooseActivity)getActivity()).getMProvinces());
        }
    }

}
