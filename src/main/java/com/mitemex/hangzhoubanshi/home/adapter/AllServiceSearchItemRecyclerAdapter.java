/*
 * Binds one category's list of CoreItemBean entries into rows that show an icon chosen by
 * classify, the item name rendered from HTML and the getQlDep text. onCreateViewHolder inflates
 * item_search_all_service, and ViewHolde looks up its four views once for each new row.
 * onBindViewHolder fills those views for a position and attaches a click listener. A click on an
 * item whose status is "2" goes to ExtKt.toastMessageOffline. Any other status is parsed as an
 * integer and passed, with bl, appId and isCityBrain, in a LinkParam to
 * LinkUtils.INSTANCE.onServiceClickByNoName. The list is held by reference, so getItemCount
 * follows any changes its owner makes.
 */
package com.mitemex.hangzhoubanshi.home.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitemex.hangzhoubanshi.ExtKt;
import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.CoreItemBean;
import com.mitemex.hangzhoubanshi.tool.jump.LinkParam;
import com.mitemex.hangzhoubanshi.tool.jump.LinkUtils;

import java.util.List;

public class AllServiceSearchItemRecyclerAdapter extends RecyclerView.Adapter<AllServiceSearchItemRecyclerAdapter.ViewHolde> {

    public Context mContext;//上下文
    private List<CoreItemBean> taskShowList;
    /**
     * Scratch field overwritten on every bind, so it holds only the item of the last bound
     * position. The click listener does not read it.
     */
    private CoreItemBean taskShowDetail;

    public AllServiceSearchItemRecyclerAdapter(Context context, List<CoreItemBean> taskShowList) {
        mContext = context;
        this.taskShowList = taskShowList;
    }

    @Override
    public ViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_search_all_service, parent, false);
        ViewHolde holde = new ViewHolde(v);
        return holde;
    }

    @Override
    public void onBindViewHolder(ViewHolde holder, final int position) {
        //根据分类判断图标
        taskShowDetail = taskShowList.get(position);
        // Classify 0, 1 and 2 each pick their own icon. Any other value clears the drawable, so a
        // recycled row does not keep its previous item's icon.
        if (taskShowDetail.getClassify() == 0) {///查询
            holder.imgSearch.setImageResource(R.mipmap.item_all_service_query);
        } else if (taskShowDetail.getClassify() == 1) {///申办
            holder.imgSearch.setImageResource(R.mipmap.item_all_service_handle);
        } else if (taskShowDetail.getClassify() == 2) {///缴费
            holder.imgSearch.setImageResource(R.mipmap.item_all_service_pay);
        } else {
            holder.imgSearch.setImageDrawable(null);
        }
        // Android N added the Html.fromHtml overload that takes flags; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.departName.setText(Html.fromHtml(taskShowDetail.getItemName(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.departName.setText(Html.fromHtml(taskShowDetail.getItemName()));
        }

        holder.departSubName.setText(taskShowDetail.getQlDep());
        holder.llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At click time the item is read again from the list by the bound position, not
                // from taskShowDetail, which may hold another row's item by then.
                CoreItemBean itemEvent = taskShowList.get(position);
                if(itemEvent.getStatus().equals("2")){
                    ExtKt.toastMessageOffline(mContext,"");
                }else{
                    // The status is parsed with Integer.parseInt, so "1" gives 1, while a
                    // non-numeric value throws NumberFormatException at click time.
                    String bl = taskShowList.get(position).getBl();
                    LinkUtils.INSTANCE.onServiceClickByNoName(
                            mContext,
                            new LinkParam(
                                    bl,
                                    itemEvent.getAppId(),
                                    Integer.parseInt(itemEvent.getStatus()),
                                    "",
                                    itemEvent.isCityBrain().intValue(),
                                    ""
                            )
                    );
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return taskShowList.size();
    }

    static class ViewHolde extends RecyclerView.ViewHolder {
        TextView departName,departSubName;
        ImageView imgSearch;
        LinearLayout llSearch;

        public ViewHolde(View itemView) {
            super(itemView);
            departName = itemView.findViewById(R.id.departName);
            departSubName = itemView.findViewById(R.id.depart_sub_name);
            imgSearch = itemView.findViewById(R.id.img_search);
            llSearch = itemView.findViewById(R.id.ll_search);
        }

    }
}
