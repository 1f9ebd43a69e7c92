/*
 * Nested adapter for the product lines inside one order card. It is built with the order's line
 * list and order id, inflates item_orderdatas per line, and binds the cover via Glide, the title,
 * the yen price and an "x" quantity. Every line opens OrderDetailsActivity with the same order id
 * passed as the "order_id" extra. OrderDetailsRlvAdapter creates one of these each time it binds
 * an order card.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.OrderDetailsBean;
import com.jaldanix.jingshuijiApp.view.myactivity.OrderDetailsActivity;

import java.util.List;

public class OrderDetaRlvAdapter extends RecyclerView.Adapter<OrderDetaRlvAdapter.ViewHolder> {
    private Context mContext;
    private List<OrderDetailsBean.DataBean.ListBean> mList;
    /**
     * One id shared by every row; the click handler uses it rather than any per-line value.
     */
    private String order_id;

    public OrderDetaRlvAdapter(Context context, List<OrderDetailsBean.DataBean.ListBean> list, String order_id) {
        this.mContext = context;
        this.mList = list;
        this.order_id = order_id;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_orderdatas, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderDetailsBean.DataBean.ListBean listBean = mList.get(position);
        Glide.with(mContext).load(listBean.getCover_picture()).into(holder.mOrder_head);
        holder.mOrder_title.setText(listBean.getTitle());
        holder.mOrder_price.setText("￥" + listBean.getPrice());
        // For example, a line priced 39.9 with number 3 shows "￥39.9" and "x3".
        holder.mOrder_number.setText("x" + listBean.getNumber());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //需要进入订单详情，需要传入订单id
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                // The receiving screen must read the same "order_id" key.
                intent.putExtra("order_id", order_id);
                // No FLAG_ACTIVITY_NEW_TASK is added, so mContext is expected to be an Activity,
                // as Android requires that flag when starting from other contexts.
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mOrder_head;
        private final TextView mOrder_title;
        private final TextView mOrder_price;
        private final TextView mOrder_number;

        public ViewHolder(View itemView) {
            super(itemView);
            mOrder_head = itemView.findViewById(R.id.order_head);
            mOrder_title = itemView.findViewById(R.id.order_title);
            mOrder_price = itemView.findViewById(R.id.order_price);
            mOrder_number = itemView.findViewById(R.id.order_number);
        }
    }
}
