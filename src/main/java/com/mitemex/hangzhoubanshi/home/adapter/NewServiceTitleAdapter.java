/*
 * Supplies tab titles with one index marked as selected. getView inflates a fresh item_title view
 * on each call and shows the title at that position. The selected index gets dark text and a
 * visible indicator; the others get grey text and an invisible indicator. changedSelect stores a
 * new index only when it lies inside dataList, then asks for a redraw. getCount always reports
 * three titles.
 */
package com.mitemex.hangzhoubanshi.home.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitemex.hangzhoubanshi.R;

import java.util.List;

public class NewServiceTitleAdapter extends BaseAdapter {

    /**
     * Index of the highlighted title. It starts at 0, so the first title shows as selected before
     * any call.
     */
    private int isSelected;

    public void changedSelect(int isSelected) {
        // Out-of-range values such as -1 or dataList.size() are ignored, and the previous
        // selection stays.
        if (isSelected >= 0 && isSelected <= dataList.size() - 1) {
            this.isSelected = isSelected;
            if (isSelected > dataList.size() - 1) {
                this.isSelected = dataList.size() - 1;//如果选中的条目数据已经清空了
            }
            notifyDataSetChanged();
        }
    }

    private final List<String> dataList;

    public NewServiceTitleAdapter(List<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, null);
        TextView textView = (TextView) itemView.findViewById(R.id.item_tv_title);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_selected);
        textView.setText(dataList.get(position));
        if (isSelected == position) {
            textView.setTextColor(Color.parseColor("#333333"));
            imageView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.parseColor("#999999"));
            imageView.setVisibility(View.INVISIBLE);
        }
        return itemView;
    }
}
