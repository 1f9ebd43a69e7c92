package com.jaldanix.jingshuijiApp.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.MySiteBean;

import java.util.List;

/**
 * Address rows; taps on delete and edit go to the adapter's child click listener.
 */
public class MySiteRlAdapter extends BaseQuickAdapter<MySiteBean.DataBean,BaseViewHolder> {
    public MySiteRlAdapter(int layoutResId, List<MySiteBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySiteBean.DataBean item) {
        helper.setText(R.id.item_site_name,item.getConsignee())
                .setText(R.id.item_site_phone,item.getMobile())
                .setText(R.id.item_site_site,item.getFullInfo());
        helper.addOnClickListener(R.id.item_site_delete)
                .addOnClickListener(R.id.item_site_compile);
        // Any nonzero checked value marks the default address and 0 hides the marker; both
        // branches set visibility so a recycled row keeps no old marker.
        if (item.getChecked() != 0){
            helper.getView(R.id.item_site_Default).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.item_site_Default).setVisibility(View.GONE);
        }
    }
}
