/*
 * Fills one row per line item on the order confirmation list through BaseQuickAdapter's convert
 * callback. Glide loads the cover picture into the image view, and the price, quantity and
 * integral values become text.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.ConfirmOrderBean;

import java.util.List;

public class ConfirmOrderAdapter extends BaseQuickAdapter<ConfirmOrderBean.DataBean.ListBean, BaseViewHolder> {
    public ConfirmOrderAdapter(int layoutResId, List<ConfirmOrderBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfirmOrderBean.DataBean.ListBean item) {
        Glide.with(mContext).load(item.getCover_picture()).into((ImageView) helper.getView(R.id.confirmOrder_image));
        helper.setText(R.id.confirmOrder_title,item.getTitle());
        // For example, price 12.5 with number 2 shows "￥12.5" and "x2", and the integral value
        // gets a yuan suffix.
        helper.setText(R.id.confirmOrder_money,"￥"+item.getPrice());
        helper.setText(R.id.confirmOrder_quantity,"x" + item.getNumber());
        helper.setText(R.id.confirmOrder_need,item.getIntegral()+"元");
    }
}
