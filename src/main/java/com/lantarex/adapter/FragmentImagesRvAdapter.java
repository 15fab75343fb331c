/*
 * Fills each item_fragment_image row from one AdvertBannerBean by loading its img_url with Glide
 * into the row's image view; the rows are the BaseQuickAdapter's data list, so callers hand it the
 * banner list.
 */
package com.lantarex.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantarex.R;
import com.lantarex.bean.BanKuaiLunBo;

/**
 * The banner pictures of the "mine" page, one under the other.
 */
public class FragmentImagesRvAdapter extends BaseQuickAdapter<BanKuaiLunBo.ResultDataBean.AdvertBannerBean, BaseViewHolder> {

    public FragmentImagesRvAdapter() {
        super(R.layout.item_fragment_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, BanKuaiLunBo.ResultDataBean.AdvertBannerBean item) {
        ImageView imageView = helper.getView(R.id.item_banner_image);
        // Glide keeps the undecoded source in its disk cache and centre-crops the picture to fill
        // the view; the placeholder shows until the picture arrives.
        Glide.with(helper.itemView.getContext())
                .load(item.getImg_url())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.commom_images_banner)
                .centerCrop()
                .into(imageView);
    }
}
