package com.lantarex.activity;

import android.net.Uri;

import com.lantarex.utils.ApiUrls;

/** Shows the server's H5 page of the item whose id is in the "isshopid" extra. */
public class H5ShopWebAcitivity extends WebPageActivity {
    @Override
    protected String getPageUrl() {
        String shopId = getIntent().getStringExtra("isshopid");
        return shopId == null ? null : ApiUrls.BASE_URL + "/h5/shop.html?id=" + Uri.encode(shopId);
    }

    @Override
    protected String getPageTitle() {
        return "商品详情";
    }
}
