/*
 * Plain RecyclerView adapter over a list of CurrentBean entries supplied by the caller.
 * onCreateViewHolder inflates item_integrallist, the holder caches the three text views once, and
 * onBindViewHolder copies type text, update time and money from the entry at the given position.
 * The list is held by reference, so the caller must notify the adapter after changing it.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.CurrentBean;

import java.util.List;

public class CurrentAdapter extends RecyclerView.Adapter<CurrentAdapter.ViewHoder> {
    /**
     * Used only to get the layout inflater for new rows.
     */
    private Context mContext;
    private List<CurrentBean.DataBean> mList;
    public CurrentAdapter(Context context, List<CurrentBean.DataBean> list){
        mContext = context;
        mList = list;
    }
    @Override
    public ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_integrallist,parent,false);
        return new ViewHoder(view);
    }

    @Override
    public void onBindViewHolder(ViewHoder hoder, int position) {
        // Position is always below getItemCount, which reads the same list, so this index stays in
        // range.
        CurrentBean.DataBean dataBean = mList.get(position);
        hoder.mIntegral_title.setText(dataBean.getType_text());
        hoder.mIntegral_time.setText(dataBean.getUpdate_time());
        hoder.mIntegral_quantity.setText(dataBean.getMoney());

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; a null list would throw here.
        return mList.size();
    }

    /**
     * Looks up the views once per inflated row, so binding only sets text.
     */
    public class ViewHoder extends RecyclerView.ViewHolder {
        private final TextView mIntegral_title;
        private final TextView mIntegral_time;
        private final TextView mIntegral_quantity;

        public ViewHoder(View itemView) {
            super(itemView);
            mIntegral_title = itemView.findViewById(R.id.integral_title);
            mIntegral_time = itemView.findViewById(R.id.integral_time);
            mIntegral_quantity = itemView.findViewById(R.id.integral_quantity);
        }
    }
}
