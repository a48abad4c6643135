/*
 * Shows Work entries in a RecyclerView that can be narrowed by a text filter on item names. Two
 * lists are kept. dataBeanList is the base the filter searches, and newList is what counts, view
 * types, binding, add and remove use. refreshDatas rebuilds newList and then points dataBeanList
 * at it, while publishResults swaps newList for the filter's result. Tapping a parent row opens
 * WorkDetailActivity for that item; type 1 rows use the child layout, and other types use the
 * parent layout.
 */
package com.mitemex.hangzhoubanshi.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.Work;
import com.mitemex.hangzhoubanshi.tool.helper.ChildViewHolder;
import com.mitemex.hangzhoubanshi.tool.helper.ItemClickListener;
import com.mitemex.hangzhoubanshi.tool.helper.ParentViewHolder;
import com.mitemex.hangzhoubanshi.tool.utils.JavascriptUtils;
import com.mitemex.hangzhoubanshi.ui.activities.WorkDetailActivity;

import java.util.ArrayList;

public class WorkQuideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    private ArrayList<Work> dataBeanList;
    private LayoutInflater mInflater;
    private WorkListAdapter.OnScrollListener mOnScrollListener;
    private int numHis = -1;
    Work oldChildren;
    private boolean isFirst = false;
    private boolean isNow = false;
    private boolean isNext = false;

    /**
     * Both fields start as the same caller-supplied object, so until refreshDatas or a filter run
     * they are a single list.
     */
    public WorkQuideListAdapter(Context context, ArrayList<Work> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        mInflater = LayoutInflater.from(context);
        newList = dataBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 0:
                view = mInflater.inflate(R.layout.item_work_list, parent, false);
                viewHolder = new ParentViewHolder(context, view);
                break;
            case 1:
                view = mInflater.inflate(R.layout.item_work_list_child, parent, false);
                viewHolder = new ChildViewHolder(context, view);
                break;
            default:
                view = mInflater.inflate(R.layout.item_work_list, parent, false);
                viewHolder = new ParentViewHolder(context, view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                ((ParentViewHolder) holder).bindView(newList.get(position), position, itemClickListener);
                break;
            case 1:
                ((ChildViewHolder) holder).bindView(newList.get(position), position);
                break;
        }
    }

    public void refreshDatas(ArrayList<Work> dataBeanList1, int type) {
        // Type 1 appends to a copy of the current rows, so the earlier list object is left
        // unchanged; any other type replaces all rows. For example, with 8 rows and 4 new ones,
        // type 1 shows 12 and type 0 shows 4.
        if (type == 1) {
            if (newList == null) {
                newList = new ArrayList<>();
            }
            newList = new ArrayList<>(newList);
            newList.addAll(dataBeanList1);
            notifyDataSetChanged();
        } else {
            newList= new ArrayList<>();
            newList.addAll(dataBeanList1);
            notifyDataSetChanged();
        }
        // Either way the filter base becomes this new list, so a later empty query shows exactly
        // these rows.
        dataBeanList = newList;
    }

    @Override
    public int getItemCount() {
        return newList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return newList.get(position).getType();
    }

    //节点点击事件
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onExpandChildren(Work bean) {
            // The name passes through JavascriptUtils.delHTMLTag before going into the extras; the
            // detail screen gets itemName and itemId under those keys.
            Intent intent = new Intent(context, WorkDetailActivity.class);
            intent.putExtra("itemName", JavascriptUtils.delHTMLTag(bean.getItem().getItemName()));
            intent.putExtra("itemId", bean.getItem().getItemId());
            context.startActivity(intent);
        }

        @Override
        public void onHideChildren(Work bean) {
            int position = getCurrentPosition(bean.getPosition());

            Work childBean = bean.getChild();
            if (childBean == null) {
                return;
            }
            // Removes the row directly below the parent, and only when the entry has a child.
            remove(position + 1);
            if (mOnScrollListener != null) mOnScrollListener.scrollTo(position);
        }

    };


    /**
     * 添加子项
     */
    public void add(Work childDataBean, int position) {
        // Changes apply to newList only, which after a refresh is the same object as dataBeanList.
        newList.add(position, childDataBean);
        notifyItemInserted(position);
    }

    /**
     * 删除子项
     */
    protected void remove(int position) {
        newList.remove(position);
        notifyItemRemoved(position);
    }

    protected int getCurrentPosition(int position) {
        // Searches the shown rows, returning the first index whose stored position matches, or -1.
        for (int i = 0; i < newList.size(); i++) {
            if (position == newList.get(i).getPosition()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 创建子项数据
     */
    private Work getChildDataBean(Work bean) {
        Work childBean = new Work();
        childBean.setType(1);
        childBean.setItem(bean.getItem());
        return childBean;
    }

    public void setOnScrollListener(WorkListAdapter.OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    public interface OnScrollListener {
        void scrollTo(int position);
    }


    /**
     * myList holds the latest filter result; newList is the list shown on screen.
     */
    private ArrayList<Work> myList;
    private ArrayList<Work> newList;

    @Override
    public Filter getFilter() {
        return new Filter() {


            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Android's Filter runs this off the main thread and then calls publishResults on
                // it.
                String charString = charSequence.toString();
                ArrayList<Work> base = dataBeanList;
                myList = new ArrayList<>();
                // An empty query returns the base list itself. Otherwise rows are kept by a
                // case-sensitive substring match on itemName, as with String.contains; for
                // example, query 2 keeps Form 2 but not Form B.
                if (charString.isEmpty()) {
                    myList = base;
                } else {
                    ArrayList<Work> list = new ArrayList<>();
                    for (int i = 0; i < base.size(); i++) {
                        if (base.get(i).getItem().getItemName().contains(charString)) {
                            list.add(base.get(i));
                        }
                    }
                    myList = list;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = myList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing newList and rebinding all rows shows the result, while the base list
                // stays as it was for the next query.
                newList = (ArrayList<Work>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
