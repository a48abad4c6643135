/*
 * Binds a list of DrivingLicenseModel to ListView rows, filling three text views per row. The
 * adapter keeps the caller's list object rather than a copy. Changing that list and then calling
 * notifyDataSetChanged redraws the rows. The list must be non-null, since getCount reads its size
 * directly.
 */
package com.mitemex.hangzhoubanshi.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.DrivingLicenseModel;

import java.util.List;

/**
 * One row per vehicle licence: plate number, vehicle type and owner. Taps on a row go to the ListView's item click.
 */
public class DrivingLisenceListAdapter extends BaseAdapter {

    private Context context;
    private List<DrivingLicenseModel> datas;
    private Callback mCallback;

    public interface Callback {
        void click(View v);
    }

    public DrivingLisenceListAdapter(Context context, List<DrivingLicenseModel> datas, Callback callback) {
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
        // The position doubles as the id, so ids shift when rows are added or removed.
        // BaseAdapter's hasStableIds stays false by default.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row is inflated and its three views are looked up once, then
        // kept in the tag. A recycled row reuses that holder, so every text view must be set
        // below, or text from an earlier item would stay visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_driving_lisence_list, parent, false);
            holder = new ViewHolder();
            holder.plateNoTv = convertView.findViewById(R.id.driving_lisence_item_plate_no);
            holder.carTypeTv = convertView.findViewById(R.id.driving_lisence_item_car_type);
            holder.userNameTv = convertView.findViewById(R.id.driving_lisence_item_user_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DrivingLicenseModel item = datas.get(position);
        holder.plateNoTv.setText(item.getPlateNo());
        holder.carTypeTv.setText(item.getCarType());
        holder.userNameTv.setText(item.getUserName());
        return convertView;
    }

    static class ViewHolder {
        TextView plateNoTv;
        TextView carTypeTv;
        TextView userNameTv;
    }
}
