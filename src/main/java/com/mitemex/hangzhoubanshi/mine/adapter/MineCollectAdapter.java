/*
 * Backs a list of saved MineNewBean entries whose rows each carry a swipe-revealed delete button.
 * The caller's list is held by reference and replaced in place by refreshData or shortened by
 * removeItem, each followed by notifyDataSetChanged so the list view redraws. getView binds the
 * name and icon, then routes row taps and delete taps by position to an OnSwipeMenuListener, which
 * must be set through setmOnSwipeMenuListener before any tap is reported.
 */
package com.mitemex.hangzhoubanshi.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.MineNewBean;
import com.mitemex.hangzhoubanshi.tool.utils.ImageUtils;
import com.mitemex.hangzhoubanshi.tool.views.SwipeMenuLayout;
import com.mitemex.hangzhoubanshi.ui.adapters.OnSwipeMenuListener;

import java.util.ArrayList;
import java.util.List;

public class MineCollectAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Same list object the constructor received, so refreshData and removeItem also change the
     * caller's list; getCount, getItem and getView read it without null checks.
     */
    private List<MineNewBean> mData;
    /**
     * Null until setmOnSwipeMenuListener is called; while null, taps on rows and on delete buttons
     * do nothing.
     */
    private OnSwipeMenuListener mOnSwipeMenuListener;
    private Context mContext;

    public void setmOnSwipeMenuListener(OnSwipeMenuListener mOnSwipeMenuListener) {
        this.mOnSwipeMenuListener = mOnSwipeMenuListener;
    }

    public MineCollectAdapter(Context mContext, List<MineNewBean> mData) {

        this.mData = mData;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 刷新列表项
     */
    public void refreshData(ArrayList<MineNewBean> list) {
        // Creates a list only when none was given, so the clear and addAll below never run on
        // null.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(list);
        this.notifyDataSetChanged();
    }
    /**
     * 删除item
     */
    public void removeItem(int position) {
        // Positions at or past the end are ignored, e.g. with size 3 a call with position 3 leaves
        // the list untouched and skips the redraw.
        if (mData.size() > position) {
            mData.remove(position);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MineNewBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift down by one for every item after a removed
        // one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in a ViewHolder tag; recycled
        // rows reuse that holder.
        if (convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mine_collect,null);
            holder.swipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.swipelayout);
            holder.contentView = (LinearLayout) convertView.findViewById(R.id.content_view);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.titleIv = (ImageView) convertView.findViewById(R.id.title_iv);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MineNewBean bean  = mData.get(position);
        holder.title.setText(bean.getApplicationName());
        ImageUtils.loadUrl(mContext,bean.getIconUrl2(),R.mipmap.head_my,holder.titleIv);

        // Listeners are reattached on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeMenuListener != null) {
                    mOnSwipeMenuListener.OnItemClick(position);
                }
            }
        });
        // Effectively final copy for the anonymous listener; the swipe menu is closed only after
        // the delete is reported, and only when a listener exists.
        final ViewHolder finalHolder = holder;
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeMenuListener != null) {
                    mOnSwipeMenuListener.OnDelete(position);
                    finalHolder.swipeMenuLayout.quickClose();
                }
            }
        });
        return convertView;
    }
    class  ViewHolder{
        SwipeMenuLayout swipeMenuLayout;
        LinearLayout contentView;
        TextView title;
        ImageView titleIv;
        TextView delete;
    }
}
