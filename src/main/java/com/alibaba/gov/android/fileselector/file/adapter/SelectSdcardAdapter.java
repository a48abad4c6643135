/*
 * Shows a list of strings one per row, writing each string unchanged into the row's text view; the
 * list given to the constructor backs the adapter.
 */
package com.alibaba.gov.android.fileselector.file.adapter;

import com.alibaba.gov.android.fileselector.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelectSdcardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SelectSdcardAdapter(List<String> sdcards) {
        super(R.layout.file_selector_item_select_sdcard, sdcards);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_item_select_sdcard, item);
    }
}
