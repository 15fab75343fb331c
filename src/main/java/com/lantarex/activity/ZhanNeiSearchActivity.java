package com.lantarex.activity;

import android.os.Bundle;

import com.lantarex.bean.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * In-app search for a shop name. The name comes from the "shopName" extra, or from setShopName
 * while the screen is already on top (BaseActivity then posts a "topsearch" event).
 */
public class ZhanNeiSearchActivity extends PlainScreenActivity {
    private static String shopName;

    public ZhanNeiSearchActivity() {
        super("站内搜索");
    }

    public static void setShopName(String name) {
        shopName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String extra = getIntent().getStringExtra("shopName");
        if (extra != null) {
            shopName = extra;
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected CharSequence getScreenText() {
        return shopName == null ? super.getScreenText() : super.getScreenText() + "\n" + shopName;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(EventBean event) {
        if ("topsearch".equals(event.getMsg())) {
            contentView.setText(getScreenText());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
