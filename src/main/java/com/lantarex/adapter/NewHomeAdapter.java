/*
 * Binds one product per item_new_home_shop row: title, price after coupon, struck-through original
 * price, a coupon tag only for a positive amount, number sold and picture. Prices go through
 * MoneyUtils.formatMoney; hasCoupon decides the coupon tag by parsing the amount as a BigDecimal.
 */
package com.lantarex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantarex.R;
import com.lantarex.bean.BanKuaiShop;
import com.lantarex.utils.MoneyUtils;

import java.math.BigDecimal;

/**
 * The home page's products: picture, title, price after coupon, original price, coupon amount
 * and number sold.
 */
public class NewHomeAdapter extends BaseQuickAdapter<BanKuaiShop.ResultDataBean.ItemsBean, BaseViewHolder> {
    private final Context context;

    public NewHomeAdapter(Context context) {
        super(R.layout.item_new_home_shop);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BanKuaiShop.ResultDataBean.ItemsBean item) {
        helper.setText(R.id.item_shop_title, item.getTitle());
        helper.setText(R.id.item_shop_real_price, "券后¥" + MoneyUtils.formatMoney(item.getReal_price()));
        TextView priceView = helper.getView(R.id.item_shop_price);
        // OR-ing the flag keeps the view's other paint flags, and repeating it on every bind of a
        // recycled row has no further effect.
        priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceView.setText("¥" + MoneyUtils.formatMoney(item.getZk_final_price()));
        TextView couponView = helper.getView(R.id.item_shop_coupon);
        // Both branches are needed: a recycled row may still show the previous product's coupon,
        // so a missing coupon must hide the view again.
        if (hasCoupon(item.getCoupon_jian())) {
            couponView.setVisibility(View.VISIBLE);
            // The raw coupon text is shown, not formatted like the prices.
            couponView.setText("券¥" + item.getCoupon_jian());
        } else {
            couponView.setVisibility(View.GONE);
        }
        // A null or empty volume shows as 0 sold.
        helper.setText(R.id.item_shop_volume, "已售" + (TextUtils.isEmpty(item.getVolume()) ? "0" : item.getVolume()));
        ImageView imageView = helper.getView(R.id.item_shop_image);
        Glide.with(context)
                .load(item.getPict_url())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.commom_images_banner_shangpin)
                .centerCrop()
                .into(imageView);
    }

    // A coupon worth more than zero.
    private static boolean hasCoupon(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        // Trim lets padded text parse; examples: "5" and " 3.5 " give true, "0" and "-1" give
        // false, and "abc" throws NumberFormatException, caught as false.
        try {
            return new BigDecimal(amount.trim()).compareTo(BigDecimal.ZERO) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
