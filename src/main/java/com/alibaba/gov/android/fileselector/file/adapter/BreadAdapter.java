/*
 * Binds a list of BreadModel entries to breadcrumb rows, showing each entry's current name as the
 * text of that row's button.
 */
package com.alibaba.gov.android.fileselector.file.adapter;

import com.alibaba.gov.android.fileselector.R;
import com.alibaba.gov.android.fileselector.file.bean.BreadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BreadAdapter extends BaseQuickAdapter<BreadModel, BaseViewHolder> {



    public BreadAdapter(List<BreadModel> list) {
        super(R.layout.file_selector_bread_item, list);
        // Registers the button for child clicks, so a child-click listener set on this adapter
        // receives taps on each breadcrumb.
        addChildClickViewIds(R.id.btn_bread);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BreadModel breadModel) {
        baseViewHolder.setText(R.id.btn_bread,  breadModel.getCurName());
    }
}
