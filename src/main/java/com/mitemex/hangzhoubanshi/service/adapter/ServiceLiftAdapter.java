/*
 * Shows the service categories as a list in which one row is highlighted as selected. Each bound
 * row takes its label from the item's application name. The selected row gets blue text and the
 * title background drawable, and other rows get black text and a transparent background. Tapping a
 * row sends the item's component to StatisticAPI, then passes its application id and position to
 * the registered listener. The adapter does not move the highlight itself; the caller sets it
 * through setSelectedIndex, which rebinds every row.
 */
package com.mitemex.hangzhoubanshi.service.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.NewServicePagerBean;
import com.mitemex.hangzhoubanshi.tool.statistic.StatisticAPI;

import java.util.List;

public class ServiceLiftAdapter extends RecyclerView.Adapter<ServiceLiftAdapter.ServiceLiftHodler>{
    private final Context mContext;
    private String applicationName;
    private NewServicePagerBean newServicePagerBean;
    private final List<? extends NewServicePagerBean> pagerBean;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;//用于控制选中的item

    private ServiceListListener mListener;

    /**
     * Keeps the given list itself, so later changes to it show only after the adapter is notified.
     */
    public ServiceLiftAdapter(Context mContext, List<? extends NewServicePagerBean> pagerBean) {
        this.mContext=mContext;
        this.pagerBean=pagerBean;

    }
    //创建一个接口回调 监听item的点击事件
    public interface ServiceListListener{
        /**
         * Gets the tapped item's application id and its adapter position.
         */
        void onItemClick(String sysId,int  position);
    }
    public  void setLiftOnClickListener(ServiceListListener listener){
        this.mListener=listener;
    }
    @NonNull
    @Override
    public ServiceLiftHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.fragment_new_work_lift_item,parent,false);
        return new ServiceLiftHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceLiftHodler hodler, final int position) {
        //绑定holder对象 对控件赋值
        newServicePagerBean = pagerBean.get(position);
        applicationName = newServicePagerBean.getApplicationName();
        hodler.tvDetails.setText(applicationName);
        //默认点击第一个
        final Integer bg = R.drawable.bg_service_left_title;
        if (position == 0){
            hodler.tvDetails.setTextColor(Color.parseColor("#307AFC"));
            Glide.with(mContext).load(bg).placeholder(R.mipmap.item_background_img).into(hodler.ivBg);
        }
        // Holders are recycled, so both branches must set text colour and background; otherwise a
        // reused row could keep a stale highlight.
        if (selectedIndex == position){
           hodler.tvDetails.setTextColor(Color.parseColor("#307AFC"));
            Glide.with(mContext).load(bg).placeholder(R.mipmap.item_background_img).into(hodler.ivBg);
        }else {
            hodler.tvDetails.setTextColor(Color.parseColor("#000000"));
            Glide.with(mContext).load(R.color.colorTransparent).into(hodler.ivBg);
        }

         //item的点击事件
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewServicePagerBean newServicePagerBean = pagerBean.get(position);
                StatisticAPI statisticAPI = StatisticAPI.INSTANCE;
                String component = newServicePagerBean.getComponent();
                statisticAPI.trackComponent(component);
                // Needs setLiftOnClickListener to have been called first, as the listener is
                // called without a null check.
                mListener.onItemClick(newServicePagerBean.getApplicationId(),position);


            }
        });

    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinds every row so the previously highlighted one is redrawn in the plain style.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pagerBean.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    //定义ViewHolder对象
    class ServiceLiftHodler extends RecyclerView.ViewHolder{
        private final TextView tvDetails;
        private final ImageView ivBg;
        public ServiceLiftHodler(View view) {
            super(view);
            //操作控件
            tvDetails=view.findViewById(R.id.tv_details);
            ivBg=view.findViewById(R.id.item_iv_bg);

        }
    }
}
