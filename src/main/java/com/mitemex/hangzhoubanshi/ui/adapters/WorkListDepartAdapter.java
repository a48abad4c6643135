/*
 * Shows Work entries in a RecyclerView as an accordion: type 0 rows use the department parent
 * layout and receive the click listener, and type 1 rows show a child row. Tapping a parent
 * inserts a child row right below it. It then removes the child of the parent opened before, or
 * removes both children when the same parent is tapped again. The bookkeeping lives in numHis,
 * oldChildren, isFirst, isNow and isNext. Only onExpandChildren reads and writes them, and removal
 * indexes are computed from them, so they must stay in step with the list. add and remove keep the
 * list and the RecyclerView notices matched.
 */
package com.mitemex.hangzhoubanshi.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.Work;
import com.mitemex.hangzhoubanshi.tool.helper.ChildViewHolder;
import com.mitemex.hangzhoubanshi.tool.helper.DepartParentViewHolder;
import com.mitemex.hangzhoubanshi.tool.helper.ItemClickListener;

import java.util.ArrayList;

public class WorkListDepartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Work> dataBeanList;
    private LayoutInflater mInflater;
    private WorkListAdapter.OnScrollListener mOnScrollListener;
    /**
     * Index recorded for the parent whose child row is open, or -1 when none is. After a switch to
     * a parent further down, it is one more than that parent's real index, because the earlier
     * child above was removed; isNext marks that case.
     */
    private int numHis = -1;
    /**
     * The child row inserted by the last expand, compared by item to detect a repeat tap once
     * isFirst is set.
     */
    Work oldChildren;
    /**
     * False until the first switch from one open parent to another; after that, the isNow and
     * isNext branch picks the removal indexes.
     */
    private boolean isFirst =false;
    /**
     * isNow marks that the last switch went to a parent above the open one, and isNext marks one
     * below; together they decide whether the old child sits at numHis, numHis+1 or numHis+2.
     */
    private boolean isNow =false;
    private boolean isNext =false;

    public WorkListDepartAdapter(Context context, ArrayList<Work> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 0:
                view = mInflater.inflate(R.layout.item_work_list_depart, parent, false);
                viewHolder = new DepartParentViewHolder(context, view);
                break;
            case 1:
                view = mInflater.inflate(R.layout.item_work_list_child, parent, false);
                viewHolder = new ChildViewHolder(context, view);
                break;
            default:
                view = mInflater.inflate(R.layout.item_work_list_depart, parent, false);
                viewHolder = new DepartParentViewHolder(context, view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                ((DepartParentViewHolder) holder).bindView(dataBeanList.get(position), position, itemClickListener);
                break;
            case 1:
                ((ChildViewHolder) holder).bindView(dataBeanList.get(position), position);
                break;
        }
    }

    public void refreshDatas(ArrayList<Work> dataBeanList1) {
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>();
        }
        this.dataBeanList.addAll(dataBeanList1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataBeanList.get(position).getType();
    }

    //节点点击事件
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onExpandChildren(Work bean) {
            // Taken before the insert, so this is the parent's index with any earlier child row
            // still in the list.
            int position = getCurrentPosition(bean.getPosition());

            Work childBean = getChildDataBean(bean);
            if (childBean == null) {
                return;
            }
            // 插入当前项的子项，并收起之前展开的子项
            add(childBean, position + 1);
            // With nothing open, the new child simply stays. Example: rows P0 P1 P2, tap P0: C is
            // added at index 1 and numHis becomes 0.
            if (numHis == -1) {
                numHis = position;
            } else if (position == numHis) {
                for (int i=0;i<2;i++){
                    remove(numHis + 1);
                }
                numHis = -1;
            } else {
                if (!isFirst) {
                    // The new child goes in at position+1; when that is above the open parent, the
                    // old child shifts from numHis+1 to numHis+2. Example: P0 C P1 P2 with numHis
                    // 0, tap P2 at index 3: C' goes to 4, index 1 is removed leaving P0 P1 P2 C',
                    // numHis becomes 3 and isNext is set.
                    if (position < numHis) {
                        remove(numHis +2);
                        isNow =true;
                    } else {
                        remove(numHis + 1);
                        isNext =true;
                    }
                    isFirst = true;
                    numHis = position;
                }else{
                    // Example: P0 P1 P2 C' with numHis 3, tap P2 at index 2: the new child lands
                    // at 3 and shares C's item, so two removals at 3 leave P0 P1 P2; all state
                    // resets and the method returns before the scroll check.
                    if(childBean.getItem().equals(oldChildren.getItem())){
                        for (int i=0;i<2;i++){
                            remove(numHis );
                            isFirst =false;
                            isNow =false;
                            isNext =false;
                        }
                        numHis = -1;
                        return;
                    }else{
                        if (position < numHis) {
                            // Example: P0 P1 P2 C' with numHis 3 and isNext set; tapping P0 adds a
                            // child at 1, giving P0 C P1 P2 C', and remove(numHis+1), which is
                            // index 4, drops C'.
                            if (isNext){
                                remove(numHis +1);
                                isNext =false;
                            }else {
                                remove(numHis +2);
                            }
                            isNow =true;
                        } else {
                            // Moving down: with isNow unset the old child is taken to be at
                            // numHis; after an upward switch it is at numHis+1.
                            if (!isNow){
                                remove(numHis);
                            }else {
                                remove(numHis +1);
                            }
                            isNow =false;
                            isNext =true;
                        }
                    }
                }
                numHis = position;
            }
            oldChildren =childBean;
            // If the parent's index equals the size minus two, the host is asked to scroll to the
            // row after it; for example, 5 rows and index 3 scroll to 4.
            if (position == dataBeanList.size() - 2 && mOnScrollListener != null) {
                mOnScrollListener.scrollTo(position + 1);
            }

        }

        @Override
        public void onHideChildren(Work bean) {
            int position = getCurrentPosition(bean.getPosition());

            Work childBean = bean.getChild();
            if (childBean == null) {
                return;
            }
            // Removes the row directly below the parent, which is where onExpandChildren places
            // the child.
            remove(position + 1);
            if (mOnScrollListener != null) mOnScrollListener.scrollTo(position);
        }

    };


    /**
     * 添加子项
     */
    public void add(Work childDataBean, int position) {
        // The position may range from 0 to the list size; the insert notice animates only the new
        // row.
        dataBeanList.add(position, childDataBean);
        notifyItemInserted(position);
    }

    /**
     * 删除子项
     */
    protected void remove(int position) {
        // The position must be an existing index, otherwise ArrayList.remove throws before any
        // notice is sent.
        dataBeanList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Linear scan returning the first index whose stored position equals the argument, or -1 when
     * none does.
     */
    protected int getCurrentPosition(int position) {
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (position == dataBeanList.get(i).getPosition()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 创建子项数据
     */
    private Work getChildDataBean(Work bean) {
        // The child shares the parent's item object, which is what the equals check against
        // oldChildren compares.
        Work childBean = new Work();
        childBean.setType(1);
        childBean.setItem(bean.getItem());
        return childBean;
    }

    /**
     * Takes WorkListAdapter's listener type, so a host can register the same callback with either
     * adapter.
     */
    public void setOnScrollListener(WorkListAdapter.OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    public interface OnScrollListener {
        void scrollTo(int position);
    }

}
