/*
 * Binds order line items from DatasBean through BaseQuickAdapter. Glide loads each cover image,
 * and the title, yen-prefixed price and number fill the row.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.base.DatasBean;

import java.util.List;

public class OrderDetailsAdapter extends BaseQuickAdapter<DatasBean.DataBean.ListBean, BaseViewHolder> {
    public OrderDetailsAdapter(int layoutResId, List<DatasBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DatasBean.DataBean.ListBean item) {
        Glide.with(mContext).load(item.getCover_picture()).into((ImageView) helper.getView(R.id.orderdata_image));
        helper.setText(R.id.orderdata_title, item.getTitle());
        helper.setText(R.id.orderdata_money, "￥" + item.getPrice());
        // The quantity is shown as the bare number, for example 2 shows "2", with no "x" prefix.
        helper.setText(R.id.orderdata_quantity, item.getNumber() + "");

    }
}
