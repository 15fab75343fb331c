/*
 * Passes its title to PlainScreenActivity; no product data is loaded, only that text shows.
 */
package com.lantarex.activity;

/** Product details. */
public class ShopContentLayoutActivity extends PlainScreenActivity {
    public ShopContentLayoutActivity() { super("商品详情"); }
}
