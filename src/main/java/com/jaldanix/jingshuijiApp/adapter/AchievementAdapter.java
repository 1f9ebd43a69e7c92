/*
 * Binds each performance entry to one card row through BaseQuickAdapter, which inflates the given
 * layout and calls convert once per bound item. convert rounds and shadows the card, then writes
 * the entry's title and its amount with a yuan suffix.
 */
package com.jaldanix.jingshuijiApp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.BaseInfoBean;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.List;

public class AchievementAdapter extends BaseQuickAdapter<BaseInfoBean.DataBean.PerformanceBean, BaseViewHolder> {
    public AchievementAdapter(int layoutResId, List<BaseInfoBean.DataBean.PerformanceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseInfoBean.DataBean.PerformanceBean item) {
        // The radius and shadow come from the dp_18 and dp_5 dimension resources in pixels, with
        // 0.1 as shadow alpha. They are reapplied on every bind, so a recycled card keeps the same
        // style.
        QMUIRelativeLayout Achievement_relative = helper.getView(R.id.Achievement_relative);
        Achievement_relative.setRadiusAndShadow(
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_18),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5),
                0.1f);
        helper.setText(R.id.Achievement_title,item.getTitle());
        // For example, money 120 shows as "120元".
        helper.setText(R.id.Achievement_money,item.getMoney()+"元");
    }
}
