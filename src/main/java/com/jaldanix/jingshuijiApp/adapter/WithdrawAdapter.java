/*
 * Lists withdrawal records through BaseQuickAdapter, reusing the integral row view ids for each
 * record's type text, update time and money.
 */
package com.jaldanix.jingshuijiApp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.WithdrawBean;

import java.util.List;

public class WithdrawAdapter extends BaseQuickAdapter<WithdrawBean.DataBean, BaseViewHolder> {
    public WithdrawAdapter(int layoutResId, List<WithdrawBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawBean.DataBean item) {
        helper.setText(R.id.integral_title, item.getType_text());
        helper.setText(R.id.integral_time, item.getUpdate_time());
        // Concatenating makes money a String argument, so the CharSequence setText overload shows
        // the amount whatever its numeric type.
        helper.setText(R.id.integral_quantity, item.getMoney() + "");
    }
}
