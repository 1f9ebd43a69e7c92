/*
 * Builds shopping cart rows through BaseQuickAdapter. convert sets the checkbox from the item's
 * isSelect field and shows the title, price, number and cover image. It registers the checkbox and
 * the plus and minus buttons as child-click targets, so the screen that owns the adapter handles
 * selection and quantity changes.
 */
package com.jaldanix.jingshuijiApp.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.ShoppingCarBean;

import java.util.List;

public class ShoppingXrlvAdapters extends BaseQuickAdapter<ShoppingCarBean.DataBean, BaseViewHolder> {


    public ShoppingXrlvAdapters(int layoutResId, List<ShoppingCarBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShoppingCarBean.DataBean item) {
        CheckBox ckb =  helper.getView(R.id.shopping_ckb);
        // Each branch applies isSelect, so after binding the checkbox always mirrors the item and
        // a recycled row never keeps the previous tick.
        if (!item.isSelect ){
            ckb.setChecked(item.isSelect);
        }else {
            ckb.setChecked(item.isSelect);
        }

        helper.setText(R.id.shopping_title,item.getTitle())
                .setText(R.id.xrlv_qian, item.getPrice()+"")
                .setText(R.id.xrlv_quantity, item.getNumber()+"");
        Glide.with(mContext).load(item.getCover_picture()).into((ImageView) helper.getView(R.id.shopping_image));

        // Clicks on these views reach the adapter's item-child click listener instead of the row
        // click.
        helper.addOnClickListener(R.id.shopping_ckb)
                .addOnClickListener(R.id.xrlv_plus)
                .addOnClickListener(R.id.xrlv_subtract);

    }
}
