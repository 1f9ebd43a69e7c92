/*
 * Adapter for the order list with one row per entry of mDataBeans. onCreateViewHolder inflates
 * item_orderlist, and the holder looks up the container, time, delete icon, nested list, quantity
 * and money views once. Binding writes only the order's update time.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.OrderListBean;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHoder> {
    private Context mContext;
    /**
     * Supplies both the row count and the data for binding, one order per position.
     */
    private List<OrderListBean.DataBean> mDataBeans;
    /**
     * Stored as the caller passed it; binding reads only mDataBeans.
     */
    private List<OrderListBean.DataBean.ListBean> mListBeans;
    /**
     * Starts at 0 and is always overwritten by the constructor argument.
     */
    private int mType = 0;

    public OrderAdapter(Context context, List<OrderListBean.DataBean> dataBeans, List<OrderListBean.DataBean.ListBean> listBeans, int type) {
        this.mContext = context;
        this.mDataBeans = dataBeans;
        this.mListBeans = listBeans;
        this.mType = type;

    }

    @Override
    public ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_orderlist, parent, false);
        return new ViewHoder(view);
    }

    @Override
    public void onBindViewHolder(ViewHoder hoder, int position) {
        // Position indexes mDataBeans directly, which holds because getItemCount returns its size.
        OrderListBean.DataBean dataBean = mDataBeans.get(position);
        hoder.mOrder_time.setText(dataBean.getUpdate_time());

    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    public class ViewHoder extends RecyclerView.ViewHolder {
        private final RelativeLayout mOrder_home;
        private final TextView mOrder_time;
        private final ImageView mOrder_delete;
        private final RecyclerView mItem_rlv;
        private final TextView mOrder_quantity;
        private final TextView mOrder_money;

        /**
         * All six views are found once per inflated row; only the time view is written during
         * binding.
         */
        public ViewHoder(View itemView) {
            super(itemView);
            mOrder_home = itemView.findViewById(R.id.order_home);
            mOrder_time = itemView.findViewById(R.id.order_time);
            mOrder_delete = itemView.findViewById(R.id.order_delete);
            mItem_rlv = itemView.findViewById(R.id.item_rlv);
            mOrder_quantity = itemView.findViewById(R.id.order_quantity);
            mOrder_money = itemView.findViewById(R.id.order_money);

        }
    }

}
