/*
 * RecyclerView adapter for product listing cards that also reports row taps. onCreateViewHolder
 * inflates item_list_datas, and the holder styles the card once. onBindViewHolder loads the cover
 * with Glide, sets the title and yen price, and installs a click handler that passes the row
 * position to the listener registered through setOnItemClickListener. The listener field is read
 * at click time, so it may be registered before or after binding.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.ListDatasBean;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.List;

public class ListDatasXrlvAdapter extends RecyclerView.Adapter<ListDatasXrlvAdapter.ViewHolder> {
    /**
     * Used for inflation and also by the inner ViewHolder to resolve dimension resources, which is
     * why the holder is a non-static inner class.
     */
    private Context mContext;
    private List<ListDatasBean.DataBean> mList;
    public ListDatasXrlvAdapter(Context context,List<ListDatasBean.DataBean> list){
        this.mContext = context;
        this.mList = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_datas,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ListDatasBean.DataBean dataBean = mList.get(position);
        Glide.with(mContext).load(dataBean.getCover_picture())
                .into(holder.mItem_list_img);
        holder.mItem_list_title.setText(dataBean.getTitle());
        holder.mItem_list_price.setText("￥"+dataBean.getPrice());
        // Each bind replaces the row's click handler, so a recycled view reports the position it
        // was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener has been registered.
                if (listener != null){
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    //创建ViewHolder类
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final QMUIRelativeLayout mItem_qmui_list;
        private final ImageView mItem_list_img;
        private final TextView mItem_list_title;
        private final TextView mItem_list_price;

        public ViewHolder(View itemView) {
            super(itemView);
            mItem_qmui_list = itemView.findViewById(R.id.item_QMUI_list);
            // The card style does not depend on the item, so it is set once per inflated view
            // rather than on every bind.
            mItem_qmui_list.setRadiusAndShadow(
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_8),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15),
                    0.1f);
            mItem_list_img = itemView.findViewById(R.id.item_list_img);
            mItem_list_title = itemView.findViewById(R.id.item_list_title);
            mItem_list_price = itemView.findViewById(R.id.item_list_price);
        }
    }
    /**
     * Null until setOnItemClickListener is called; a later call replaces the earlier listener.
     */
    private OnItemClickListener listener;
    //定义一个点击事件接口
    public interface OnItemClickListener{
        void onClick(int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
