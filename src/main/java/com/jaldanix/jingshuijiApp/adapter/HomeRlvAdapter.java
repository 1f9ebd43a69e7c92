/*
 * Renders home-page product cards through BaseQuickAdapter. For each item, convert rounds the QMUI
 * card using the dp_8 and dp_15 dimension resources as radius and shadow, shows the title and
 * yen-prefixed price, and has Glide fetch the cover image.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.HemoDatasBean;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.List;

public class HomeRlvAdapter extends BaseQuickAdapter<HemoDatasBean.DataBean.CommonbottomBean, BaseViewHolder> {
    public HomeRlvAdapter(int layoutResId, List<HemoDatasBean.DataBean.CommonbottomBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, HemoDatasBean.DataBean.CommonbottomBean item) {
        QMUIRelativeLayout item_qmui = helper.getView(R.id.item_QMUI);
        item_qmui.setRadiusAndShadow(
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_8),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15),
                0.1f);
        helper.setText(R.id.item_title,item.getTitle());
        helper.setText(R.id.item_price,"￥"+item.getPrice());
        // Glide replaces any earlier request on the same ImageView, so a recycled card shows the
        // newly bound item's picture.
        Glide.with(mContext).load(item.getCover_picture())
                .into((ImageView) helper.getView(R.id.item_img));
    }
}
