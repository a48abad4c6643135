/*
 * Shows each UserLicenseBean as a card whose background depends on its licenseType and whose
 * contents depend on its status. getView picks one of three backgrounds, then either shows the
 * license number with the haveIv image or hides both and shows notIv. Clicks delivered to the
 * adapter's own onClick are passed unchanged to the Callback given at construction.
 */
package com.mitemex.hangzhoubanshi.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.UserLicenseBean;

import java.util.ArrayList;

public class MyEvdienceAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Caller's list stored as given; getCount, getItem and getView read it directly with no null
     * check.
     */
    private ArrayList<UserLicenseBean> datas;
    /**
     * Receives every view click that reaches onClick; there is no null check, so a null callback
     * makes onClick throw NullPointerException.
     */
    private Callback mCallback;

    @Override
    public void onClick(View view) {
        mCallback.click(view);
    }

    /**
     * Gets the clicked View itself, leaving the implementer to tell clicks apart by that view.
     */
    public interface Callback {
        void click(View v);
    }

    public MyEvdienceAdapter(Context context, ArrayList<UserLicenseBean> datas,Callback callback) {
        this.context = context;
        this.datas = datas;
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false so the row's layout params are
            // resolved without adding it to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_evdiece_item, parent, false);
            holder = new ViewHolder();
            holder.haveTv = (TextView) convertView.findViewById(R.id.my_evidence_have_tv);
            holder.haveIv = (ImageView) convertView.findViewById(R.id.my_evidence_have_img);
            holder.notIv = (ImageView) convertView.findViewById(R.id.my_evidence_not_img);
            holder.bgImg= (RelativeLayout) convertView.findViewById(R.id.my_evidence_bg_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // licenseType "1" selects driverlicense, "0" selects bg_tree and any other value falls to
        // drivinglicense; a null licenseType or status throws on equals.
        if (datas.get(position).getLicenseType().equals("1")) {
            holder.bgImg.setBackgroundResource(R.mipmap.driverlicense);
            // Each branch sets the visibility of all three views because a recycled row may still
            // show the previous item's state; e.g. status "1" shows the number and haveIv and
            // hides notIv, while any other status such as "0" hides both and shows notIv.
            if (datas.get(position).getStatus().equals("1")) {
                holder.haveTv.setVisibility(View.VISIBLE);
                holder.haveTv.setText(datas.get(position).getLicenseNo());
                holder.haveIv.setVisibility(View.VISIBLE);
                holder.notIv.setVisibility(View.INVISIBLE);
            } else {
                holder.haveTv.setVisibility(View.INVISIBLE);
                holder.haveIv.setVisibility(View.INVISIBLE);
                holder.notIv.setVisibility(View.VISIBLE);
                holder.haveTv.setVisibility(View.INVISIBLE);
            }
        } else if (datas.get(position).getLicenseType().equals("0")) {
            holder.bgImg.setBackgroundResource(R.drawable.bg_tree);
            if (datas.get(position).getStatus().equals("1")) {
                holder.haveTv.setVisibility(View.VISIBLE);
                holder.haveTv.setText(datas.get(position).getLicenseNo());
                holder.haveIv.setVisibility(View.VISIBLE);
                holder.notIv.setVisibility(View.INVISIBLE);
            } else {
                holder.haveTv.setVisibility(View.INVISIBLE);
                holder.haveIv.setVisibility(View.INVISIBLE);
                holder.notIv.setVisibility(View.VISIBLE);
                holder.haveTv.setVisibility(View.INVISIBLE);
            }
        } else {
            // Fallback background for every licenseType value other than "1" and "0".
            holder.bgImg.setBackgroundResource(R.mipmap.drivinglicense);
            if (datas.get(position).getStatus().equals("1")) {
                holder.haveTv.setVisibility(View.VISIBLE);
                holder.haveTv.setText(datas.get(position).getLicenseNo());
                holder.haveIv.setVisibility(View.VISIBLE);
                holder.notIv.setVisibility(View.INVISIBLE);
            } else {
                holder.haveTv.setVisibility(View.INVISIBLE);
                holder.haveIv.setVisibility(View.INVISIBLE);
                holder.notIv.setVisibility(View.VISIBLE);
                holder.haveTv.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
    /**
     * Static so holders keep no reference to the adapter; caches child views so findViewById runs
     * only when a row is first inflated.
     */
    private static final class ViewHolder {
        TextView haveTv;
        ImageView haveIv;
        ImageView notIv;
        RelativeLayout bgImg;
    }
}
