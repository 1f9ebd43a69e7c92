/*
 * Renders one card per order through BaseQuickAdapter and nests a list of that order's products.
 * convert fills the time, status text, item count, money and order code, registers the nested
 * list, delete and action buttons as child-click targets, and attaches a new OrderDetaRlvAdapter
 * for the order's lines and id.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.OrderDetailsBean;

import java.util.List;

public class OrderDetailsRlvAdapter extends BaseQuickAdapter<OrderDetailsBean.DataBean,BaseViewHolder>{
    /**
     * Status chosen for the whole list. A value of 1 shows the pay and cancel buttons, 3 shows the
     * confirm button, and any other value leaves the layout's visibility untouched.
     */
    private int mTags =0;
    public OrderDetailsRlvAdapter(int layoutResId, List<OrderDetailsBean.DataBean> data,int tags) {
        super(layoutResId, data);
        this.mTags = tags;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsBean.DataBean item) {
         /*状态说明：
          * 1：待支付
          * 3：已发货；待收货
          * */
        if (mTags == 1){
            helper.getView(R.id.item_payment).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_cancel).setVisibility(View.VISIBLE);
        }else if (mTags == 3){
            helper.getView(R.id.item_affirm).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.order_time,item.getUpdate_time());
        helper.setText(R.id.order_Paymen,item.getStatus_text());
        // For example, number 4 and order code ORD1 show "共4件" and "订单编号:ORD1".
        helper.setText(R.id.order_quantity,"共" + item.getNumber() +"件");
        helper.setText(R.id.order_money,item.getMoney() + "");
        helper.setText(R.id.order_sun,"订单编号:" + item.getOrder_code());
        RecyclerView rlv = helper.getView(R.id.item_rlv);

        helper.addOnClickListener(R.id.item_rlv);
        helper.addOnClickListener(R.id.order_delete);
        helper.addOnClickListener(R.id.item_payment);
        helper.addOnClickListener(R.id.item_cancel);
        helper.addOnClickListener(R.id.item_affirm);

        String order_id = item.getOrder_id();
        List<OrderDetailsBean.DataBean.ListBean> list = item.getList();
        // A fresh layout manager and nested adapter are set on every bind, so a recycled card
        // lists the current order's lines.
        rlv.setLayoutManager(new LinearLayoutManager(mContext));
        rlv.setAdapter(new OrderDetaRlvAdapter(mContext,list,order_id));
    }
}
