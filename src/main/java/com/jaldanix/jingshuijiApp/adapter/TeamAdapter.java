/*
 * Builds team member cards through BaseQuickAdapter. convert styles the QMUI card with the dp_18
 * radius and dp_5 shadow resources at 0.1 alpha, loads the avatar with Glide, and writes the
 * nickname, member count, total sales and total turnover.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.TeamBean;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.List;

public class TeamAdapter extends BaseQuickAdapter<TeamBean.DataBean, BaseViewHolder> {
    public TeamAdapter(int layoutResId, List<TeamBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamBean.DataBean item) {
        QMUIRelativeLayout team_relative = helper.getView(R.id.team_relative);
        team_relative.setRadiusAndShadow(
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_18),
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5),
                0.1f);
        Glide.with(mContext).load(item.getAvatar()).into((ImageView) helper.getView(R.id.team_image));
        helper.setText(R.id.team_title,item.getNick_name());
        // Each figure carries its label, for example subordinate 12 shows "会员量:12" and money 3500
        // shows "总营业额:3500".
        helper.setText(R.id.team_member,"会员量:"+item.getSubordinate());
        helper.setText(R.id.team_sales,"总销量:"+item.getNumber());
        helper.setText(R.id.team_turnover,"总营业额:"+item.getMoney());
    }
}
