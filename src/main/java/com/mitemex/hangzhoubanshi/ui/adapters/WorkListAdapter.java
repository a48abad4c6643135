/*
 * Shows a flat list of Work entries in a RecyclerView, where each entry's own type picks its row:
 * type 1 gets the child layout and any other value gets the parent layout, which also receives the
 * click listener. Tapping a parent row checks the login state in App. Without a login it opens the
 * login screen. With one, it fetches the user's collect list over the network and then opens the
 * matter page through JumpUtils. Every count, type lookup, bind, insert and remove goes through
 * dataBeanList, and each change is followed by the matching RecyclerView notice. A host can
 * register an OnScrollListener to be asked to scroll to a row.
 */
package com.mitemex.hangzhoubanshi.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mitemex.hangzhoubanshi.App;
import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.domain.bean.MineCollect;
import com.mitemex.hangzhoubanshi.domain.bean.Work;
import com.mitemex.hangzhoubanshi.domain.bean.WorkBean;
import com.mitemex.hangzhoubanshi.network.ApiError;
import com.mitemex.hangzhoubanshi.network.ApiRequest;
import com.mitemex.hangzhoubanshi.network.ApiResponse;
import com.mitemex.hangzhoubanshi.network.ApiTrueClient;
import com.mitemex.hangzhoubanshi.network.NetworkScheduler;
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity;
import com.mitemex.hangzhoubanshi.tool.helper.ChildViewHolder;
import com.mitemex.hangzhoubanshi.tool.helper.ItemClickListener;
import com.mitemex.hangzhoubanshi.tool.helper.ParentViewHolder;
import com.mitemex.hangzhoubanshi.tool.jump.JumpUtils;

import java.util.ArrayList;

public class WorkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Work> dataBeanList;
    private LayoutInflater mInflater;
    private OnScrollListener mOnScrollListener;
    private int numHis = -1;
    Work oldChildren;
    private boolean isFirst =false;
    private boolean isNow =false;
    private boolean isNext =false;

    /**
     * The list is stored by reference, not copied, so later appends in refreshDatas also land in
     * the caller's list.
     */
    public WorkListAdapter(Context context, ArrayList<Work> dataBeanList) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // The view type is the Work's own type field (see getItemViewType): 1 gets the child
        // layout, 0 and any other value get the parent layout, so a holder is returned for every
        // type.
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
        // Only parent rows get itemClickListener, so taps on a child row never reach
        // onExpandChildren or onHideChildren.
        switch (viewType) {
            case 0:
                ((ParentViewHolder) holder).bindView(dataBeanList.get(position), position, itemClickListener);
                break;
            case 1:
                ((ChildViewHolder) holder).bindView(dataBeanList.get(position), position);
                break;
        }
    }

    /**
     * Appends rather than replaces: 10 shown rows plus 5 new ones give 15, and then every row is
     * rebound because no changed range is reported.
     */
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
        // The type is read from the entry at this position, so onCreateViewHolder and
        // onBindViewHolder always see the same value for one row.
        return dataBeanList.get(position).getType();
    }

    //节点点击事件
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onExpandChildren(Work bean) {
            // Without a login no request is made; with one, checkCollect runs the network call and
            // then the page jump.
            if (App.Companion.getInstance().isLogin()) {
                checkCollect(bean.getItem());
            } else {
                NewLoginActivity.Companion.showLogin(context, false, "", false);
            }
        }

        @Override
        public void onHideChildren(Work bean) {
            // Maps the Work's stored position to its current index, or -1 when no entry carries
            // it; this only asks the host to scroll, and only when the entry has a child.
            int position = getCurrentPosition(bean.getPosition());

            Work childBean = bean.getChild();
            if (childBean == null) {
                return;
            }
            if (mOnScrollListener != null) mOnScrollListener.scrollTo(position);
        }

    };

    private void checkCollect(WorkBean po) {
        // Sends an empty request object to fetch the user's collect list, with threading applied
        // by NetworkScheduler before subscribing.
        ApiTrueClient.Companion.getInstance().service.getCollect(ApiRequest.Companion.getRequestBody(new Object()))
                .compose(NetworkScheduler.INSTANCE.compose())
                .subscribe(new ApiResponse<ArrayList<MineCollect>>(context) {
                    @Override
                    public void success(@org.jetbrains.annotations.Nullable ArrayList<MineCollect> data) {
                        // On success every branch ends in jumpToMatter with this item's bl, item
                        // id and dept id as a string; the scan stops at the first entry matching
                        // both ids.
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getItemId() == po.getItemId() && data.get(i).getDeptId() == po.getDeptId()) {
                                    JumpUtils.INSTANCE.jumpToMatter(context, po.getBl(), po.getItemId(),po.getDeptId()+"");
                                    return;
                                }
                            }
                            JumpUtils.INSTANCE.jumpToMatter(context, po.getBl(), po.getItemId(),po.getDeptId()+"");
                        } else {
                            JumpUtils.INSTANCE.jumpToMatter(context, po.getBl(), po.getItemId(),po.getDeptId()+"");
                        }
                    }

                    // This override does nothing on failure, so no page opens.
                    @Override
                    public void failure(@org.jetbrains.annotations.Nullable ApiError e) {
                    }
                });
    }


    /**
     * 添加子项
     */
    public void add(Work childDataBean, int position) {
        dataBeanList.add(position, childDataBean);
        notifyItemInserted(position);
    }

    /**
     * 删除子项
     */
    protected void remove(int position) {
        dataBeanList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Linear scan that returns the first index whose entry's stored position equals the argument,
     * so duplicates resolve to the earliest; a value that no entry holds gives -1.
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
        // The child row shares the parent's item object and is marked type 1 so it gets the child
        // layout.
        Work childBean = new Work();
        childBean.setType(1);
        childBean.setItem(bean.getItem());
        return childBean;
    }

    public void setOnScrollListener(OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    /**
     * Implemented by the host to bring a row index into view after the list changes.
     */
    public interface OnScrollListener {
        void scrollTo(int position);
    }
}
