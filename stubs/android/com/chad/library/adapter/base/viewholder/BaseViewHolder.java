// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 3.x, com.chad.library.adapter.base.viewholder.BaseViewHolder,
// as the two vendor fileselector adapters use it. 3.x and 2.x cannot share a class path (both define
// com.chad.library.adapter.base.BaseQuickAdapter), so here the 3.x holder is the 2.x one under its 3.x name and
// those adapters run on the 2.x BaseQuickAdapter stand-in.
package com.chad.library.adapter.base.viewholder;

import android.view.View;

public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
