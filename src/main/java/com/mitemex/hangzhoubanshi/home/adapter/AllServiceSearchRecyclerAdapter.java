/*
 * Shows up to three grouped sections of search results, each a title above a nested list. The map
 * is keyed by adapter position 0 to 2, and each value holds one section's items. getItemCount is
 * fixed at 3, so a position with no key binds as hidden. The title comes from the classify of the
 * list's first entry, not from the key. FillData gives the nested RecyclerView a new
 * AllServiceSearchItemRecyclerAdapter for that list on every bind. clearData empties the caller's
 * own map, because the field holds the same reference.
 */
package com.mitemex.hangzhoubanshi.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.CoreItemBean;

import java.util.HashMap;
import java.util.List;

public class AllServiceSearchRecyclerAdapter extends RecyclerView.Adapter<AllServiceSearchRecyclerAdapter.ViewHolde> {

    public Context mContext;//上下文
    private final HashMap<Integer, List<CoreItemBean>> mDatas;
    private List<CoreItemBean> taskShowDetailS;

    public AllServiceSearchRecyclerAdapter(Context context, HashMap<Integer, List<CoreItemBean>> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * After clearing, each of the three positions finds no list and binds as hidden.
     */
    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_all_search_three, parent, false);
        ViewHolde holde = new ViewHolde(v);
        return holde;
    }

    @Override
    public void onBindViewHolder(ViewHolde holder, final int position) {

        //查询分类 0 申办分类 1 缴费分类 2
        List<CoreItemBean> list = mDatas.get(position);

        taskShowDetailS = list;
        // A missing key gives null, and an empty list has no first entry, so both fall to the else
        // branch. Example: a list whose first entry has classify 1 gets the title 办理类, whatever
        // key it sits under.
        if(taskShowDetailS != null && taskShowDetailS.size() > 0 && taskShowDetailS.get(0).getClassify() == 0 ){
            holder.title.setText("查询类");
            holder.title.setVisibility(View.VISIBLE);
            FillData(holder,position,taskShowDetailS);
        }else if( taskShowDetailS != null && taskShowDetailS.size() > 0 && taskShowDetailS.get(0).getClassify() == 1 ){
            holder.title.setText("办理类");
            holder.title.setVisibility(View.VISIBLE);
            FillData(holder,position,taskShowDetailS);
        }else if( taskShowDetailS != null && taskShowDetailS.size() > 0 && taskShowDetailS.get(0).getClassify() == 2 ){
            holder.title.setText("缴费类");
            holder.title.setVisibility(View.VISIBLE);
            FillData(holder,position,taskShowDetailS);
        }else{
            // Hiding the title and detaching the nested adapter removes any content left over from
            // a recycled holder.
            holder.title.setVisibility(View.GONE);
            holder.allSearch.setAdapter(null);
        }
    }

    public void FillData(ViewHolde holde, final int position, List<CoreItemBean> taskShowDetailS){
        // A new layout manager and adapter are created on each bind. The position argument is not
        // used.
        holde.allSearch.setLayoutManager(new LinearLayoutManager(mContext));
        AllServiceSearchItemRecyclerAdapter adapter = new AllServiceSearchItemRecyclerAdapter(mContext, taskShowDetailS);
        holde.allSearch.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // Always three sections, whatever the size of the map.
        return 3;
    }

    static class ViewHolde extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView allSearch;

        public ViewHolde(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            allSearch = itemView.findViewById(R.id.all_search_three);
        }

    }
}
