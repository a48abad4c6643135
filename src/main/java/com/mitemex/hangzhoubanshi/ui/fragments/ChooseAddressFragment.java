/*
 * Runs a three-step province, city and area picker: a ViewPager of child list fragments kept in
 * step with a RadioGroup of tabs, where checking a tab shows the page at the same index and
 * selecting a page checks the tab at that index. initChooseAreaView hands the AreaClick and cancel
 * listeners to the child lists and the cancel button, so the host must set both before the view is
 * created. setCurrentItem is the entry point after a pick. It marks the chosen entry in the host
 * activity's lists, grows or shrinks the page list, rebuilds the tabs and moves the pager. The
 * picker starts with the province page and one "请选择" tab.
 */
package com.mitemex.hangzhoubanshi.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.tool.helper.AreaClick;
import com.mitemex.hangzhoubanshi.tool.utils.MeasureUtil;
import com.mitemex.hangzhoubanshi.tool.views.localcitychoose.AreaBean;
import com.mitemex.hangzhoubanshi.tool.views.localcitychoose.CityBean;
import com.mitemex.hangzhoubanshi.tool.views.localcitychoose.ProvinceBean;
import com.mitemex.hangzhoubanshi.ui.activities.AddressCityChooseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChooseAddressFragment extends Fragment {

    /**
     * addNewTab inserts at index 1, between the province tab and the trailing placeholder, only
     * for TAB_2; any other value, TAB_1 or 3 included, appends.
     */
    public static final int TAB_1 = 0;
    public static final int TAB_2 = 1;
    public static final int BACK_TAB_1 = -1;
    public static final int BACK_TAB_2 = -2;

    private ViewPager mViewPager;
    private RadioGroup mLlContainer;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Pages in the fixed order province, city, area; setCurrentItem trims or refills this list to
     * two or three entries, and the order must not change because FragmentPagerAdapter ties each
     * fragment to its position.
     */
    private ArrayList<Fragment> mFragments;
    private NewProvinceFragment mProvinceFragment;
    private NewCityFragment mCityFragment;
    private NewAreaFragment mAreaFragment;
    /**
     * Handed to each child fragment while the view is built, so setListener must run before
     * onCreateView; a later change reaches only the confirm button, which reads this field at
     * click time.
     */
    private AreaClick mAreaClick;
    private View confirmSelect;

    /**
     * Read once in initChooseAreaView for the cancel button, so setOnClickListener must run before
     * the view is created.
     */
    private View.OnClickListener mListener;

    @Override
    public void onResume() {
        super.onResume();
        // Starts an Umeng analytics page under this name while the fragment is resumed; onPause
        // ends the same page name.
        MobclickAgent.onPageStart("ChooseAddressFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChooseAddressFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root view are not
        // applied.
        View view = inflater.inflate(R.layout.layout_choose_city_popup_window, null);
        initChooseAreaView(view);
        return view;
    }

    private void initChooseAreaView(View view) {
        mFragments = new ArrayList<Fragment>();

        ImageView mTvCancel = view.findViewById(R.id.choose_cancel);
        mTvCancel.setOnClickListener(mListener);
        mViewPager = view.findViewById(R.id.choose_city_view_pager_pop);
        view.findViewById(R.id.view_1).setVisibility(View.GONE);
        view.findViewById(R.id.view_2).setVisibility(View.GONE);
        confirmSelect = view.findViewById(R.id.confirmSelect);
        confirmSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button sends code 9 with position 0 to the same AreaClick the child
                // lists use.
                mAreaClick.onAreaClick(9,0);
            }
        });
        // Fragment View缓存数量，默认的缓存是一个
        mViewPager.setOffscreenPageLimit(3);

        mLlContainer = view.findViewById(R.id.area_container);
        // The first tab is appended, giving one tab for the one province page.
        addNewTab("请选择", 3, R.color.colorPrimary);
        mLlContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 选中tab时，切换ViewPager
                int count = group.getChildCount();
                // Tab index equals page index, so the first checked tab's index is the page to
                // show.
                for (int i = 0; i < count; i++) {
                    RadioButton tab = (RadioButton) group.getChildAt(i);
                    if (tab.isChecked()) {
                        mViewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        });

        // newInstance hands out new instances, and each gets this view's listener. Only the
        // province page is added here; setCurrentItem adds the city and area pages.
        mProvinceFragment = NewProvinceFragment.newInstance();
        mProvinceFragment.setListener(mAreaClick);
        mFragments.add(mProvinceFragment);
        mCityFragment = NewCityFragment.Companion.newInstance();
        mCityFragment.setListener(mAreaClick);
        mAreaFragment = NewAreaFragment.newInstance();
        mAreaFragment.setListener(mAreaClick);

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page index with no tab gives null from getChildAt, so the guard skips it.
                RadioButton tab = (RadioButton) mLlContainer.getChildAt(position);
                if (tab!=null)
                tab.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((RadioButton)mLlContainer.getChildAt(0)).setChecked(true);
    }

    public void setListener(AreaClick areaClick) {
        this.mAreaClick = areaClick;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }


    /**
     * level 1 is a province pick, level 2 a city pick, and level 3 a repick on the last page,
     * where mode 1 means the city list and any other mode the area list. position indexes the
     * matching list of the host, which must be an AddressCityChooseActivity, and each branch
     * checks that entry and unchecks the rest. The pager then goes to page level; with three
     * pages, 3 is past the end and ViewPager clamps it to page 2.
     */
    public void setCurrentItem(int level, int position, int mode) {
        switch (level) {
            case 3:
                if (mode == 1) {
                    for (int i = 0; i < ((AddressCityChooseActivity) getActivity()).getMCitys().size(); i++) {
                        if (i == position) {
                            ((AddressCityChooseActivity) getActivity()).getMCitys().get(i).setCheck(true);
                        } else {
                            ((AddressCityChooseActivity) getActivity()).getMCitys().get(i).setCheck(false);
                        }
                    }
                    mCityFragment.notifyList();
                } else {
                    for (int i = 0; i < ((AddressCityChooseActivity) getActivity()).getMAreas().size(); i++) {
                        if (i == position) {
                            ((AddressCityChooseActivity) getActivity()).getMAreas().get(i).setCheck(true);
                        } else {
                            ((AddressCityChooseActivity) getActivity()).getMAreas().get(i).setCheck(false);
                        }
                    }
                    mAreaFragment.notifyList();
                }

                break;
            case 2:
                // Refilling keeps province at 0, city at 1 and area at 2; FragmentPagerAdapter
                // keeps existing fragments at their positions, so notifyDataSetChanged here only
                // raises the count to three.
                mFragments.clear();
                mFragments.add(mProvinceFragment);
                mFragments.add(mCityFragment);
                mFragments.add(mAreaFragment);
                mPagerAdapter.notifyDataSetChanged();

                for (int i = 0; i < ((AddressCityChooseActivity) getActivity()).getMCitys().size(); i++) {
                    if (i == position) {
                        ((AddressCityChooseActivity) getActivity()).getMCitys().get(i).setCheck(true);
                    } else {
                        ((AddressCityChooseActivity) getActivity()).getMCitys().get(i).setCheck(false);
                    }
                }
                mAreaFragment.notifyList();
                mCityFragment.notifyList();
                // From [province, old city, area text], child 2 is reset to "请选择", clearing a name
                // visibleConfirm may have written there, and the old city is removed; the insert
                // below then gives [province, new city, "请选择"]. From [province, "请选择"], the insert
                // alone gives the same shape.
                if (mLlContainer.getChildCount() == 3) {
                    ((RadioButton) mLlContainer.getChildAt(2)).setText("请选择");
                    mLlContainer.removeViewAt(1);
                }
                // position must be a valid index in the city list or get throws. Picked names use
                // R.color.color_3, while placeholders use colorPrimary.
                addNewTab(((AddressCityChooseActivity) getActivity()).getMCitys().get(position).getV(), TAB_2, R.color.color_3);
                break;
            case 1:
                // Two pages drop the area page from the pager; the next city pick adds it back.
                mFragments.clear();
                mFragments.add(mProvinceFragment);
                mFragments.add(mCityFragment);
                mPagerAdapter.notifyDataSetChanged();

                for (int i = 0; i < ((AddressCityChooseActivity) getActivity()).getMProvinces().size(); i++) {
                    if (i == position) {
                        ((AddressCityChooseActivity) getActivity()).getMProvinces().get(i).setCheck(true);
                    } else {
                        ((AddressCityChooseActivity) getActivity()).getMProvinces().get(i).setCheck(false);
                    }
                }
                mProvinceFragment.notifyList();
                if (mode == 1)
                    mCityFragment.notifyList();
                else
                    mCityFragment.notifyList();
                mAreaFragment.notifyList();
                // 每次移除所有tab
                mLlContainer.removeAllViews();
                // Tabs are rebuilt from scratch as [province name, "请选择"], one per page.
                addNewTab(((AddressCityChooseActivity) getActivity()).getMProvinces().get(position).getV(), TAB_1, R.color.color_3);
                addNewTab("请选择", 3, R.color.colorPrimary);
                break;
        }
        // Shows the page one step past the level just picked: page 1 after a province, page 2
        // after a city.
        mViewPager.setCurrentItem(level);
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only the first time a position is shown, then reuses the
         * fragment it already added there.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private void addNewTab(String text, int pos, int color) {
        // The tab is 40dp high with a 15dp left margin, both converted to pixels for this screen.
        // A transparent button drawable hides the radio circle, leaving only text and background.
        RadioButton tab = new RadioButton(getActivity());
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, MeasureUtil.dip2px(getActivity(), 40));
        layoutParams.leftMargin = MeasureUtil.dip2px(getActivity(), 15);
        tab.setLayoutParams(layoutParams);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(14);
        tab.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        // color is a color resource id, resolved to a value here.
        tab.setTextColor(getResources().getColor(color));
        tab.setBackgroundResource(R.drawable.bg_choose_area_tab);

        tab.setText(text);

        if (pos == TAB_2) {
            // 插入到第二个位置
            mLlContainer.addView(tab, 1);
        } else {
            // 添加到后面
            mLlContainer.addView(tab);
        }
    }

    /**
     * visible is a View visibility constant. Only when it is VISIBLE is content written into the
     * tab at childPosition, which must already exist, because getChildAt gives null past the last
     * tab.
     */
    public void visibleConfirm(int visible,int childPosition,String content){
        confirmSelect.setVisibility(visible);
        if (visible == View.VISIBLE)
            ((RadioButton) mLlContainer.getChildAt(childPosition)).setText(content);
    }
}
