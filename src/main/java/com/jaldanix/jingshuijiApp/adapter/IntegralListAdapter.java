/*
 * Lists points records through BaseQuickAdapter, writing each record's type text, creation time
 * and integral amount into the row's three text views.
 */
package com.jaldanix.jingshuijiApp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.PointsListBean;

import java.util.List;

public class IntegralListAdapter extends BaseQuickAdapter<PointsListBean.DataBean, BaseViewHolder> {
    public IntegralListAdapter(int layoutResId, List<PointsListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointsListBean.DataBean item) {
        helper.setText(R.id.integral_title,item.getType_text());
        helper.setText(R.id.integral_time,item.getCreate_time());
        // Concatenating turns the integral into a String argument, so the CharSequence overload of
        // setText shows the number itself.
        helper.setText(R.id.integral_quantity,item.getIntegral() +"");

    }
}
