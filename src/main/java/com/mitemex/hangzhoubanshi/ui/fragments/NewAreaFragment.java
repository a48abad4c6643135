/*
 * Lists the host activity's areas and forwards each row click to AreaClick as code 2 with the row
 * index. initView gives the adapter no data, so rows appear only once notifyList copies the host's
 * area list in. ChooseAddressFragment calls notifyList after each city or area pick.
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
import com.mitemex.hangzhoubanshi.tool.views.localcitychoose.AreaChooseListAdapter;
import com.mitemex.hangzhoubanshi.ui.activities.AddressCityChooseActivity;
import com.umeng.analytics.MobclickAgent;

public class NewAreaFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private AreaChooseListAdapter mAdapter;
    private AreaClick mListener;

    @Override
    public void onResume() {
        super.onResume();
        // Opens an Umeng analytics page under this name; onPause closes it.
        MobclickAgent.onPageStart("NewAreaFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewAreaFragment");
    }

    /**
     * Returns a new instance for each host; each host sets its own listener through setListener.
     */
    public static NewAreaFragment newInstance(){
        return new NewAreaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, leaving attachment to the ViewPager.
        View view = inflater.inflate(R.layout.fragment_area, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        mListView = view.findViewById(R.id.area_list_view);
        mAdapter = new AreaChooseListAdapter(R.layout.item_common_choose_area, getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mListener must be set through setListener before the first click; position indexes the
        // host's area list.
        mListener.onAreaClick(2,position);
    }

    public void setListener(AreaClick listener){
        this.mListener = listener;
    }

    /**
     * Does nothing before the view is built or after detach. Because initView never loads data, a
     * call made then is not replayed, and the list stays empty until the next call.
     */
    public void notifyList(){
        if(mAdapter != null && getActivity()!=null)
            mAdapter.setData(((AddressCityChooseActivity)getActivity()).getMAreas());
    }
}
