/*
 * Holds one result_data object whose items list carries one page of products. Every product value
 * is text, numbers included, so readers parse or format them: NewHomeAdapter formats the two
 * prices with MoneyUtils, parses coupon_jian as a BigDecimal and shows volume as is. The class
 * offers only getters.
 */
package com.lantarex.bean;

import java.util.List;

/** A page of a section's products. */
public class BanKuaiShop {
    private ResultDataBean result_data;

    public ResultDataBean getResult_data() {
        return result_data;
    }

    public static class ResultDataBean {
        /**
         * Null when never set; callers check before handing it to an adapter.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One product: prices are text amounts (zk_final_price before, real_price after the
         * coupon of coupon_jian), volume the number sold, pict_url the picture.
         */
        public static class ItemsBean {
            private String num_iid;
            private String item_end_time;
            private String click_url;
            private String coupon_click_url;
            private String quan_link;
            private String title;
            private String section_id;
            private String commission_rate;
            private String user_type;
            private String share_price;
            /**
             * Kept as text even though it is an amount; parsing is left to each reader.
             */
            private String zk_final_price;
            private String real_price;
            private String coupon_jian;
            private String coupon_start_time;
            private String coupon_end_time;
            private String volume;
            private String commission_type;
            // The product picture (the adapter shows it).
            private String pict_url;

            public String getNum_iid() {
                return num_iid;
            }

            public String getItem_end_time() {
                return item_end_time;
            }

            public String getClick_url() {
                return click_url;
            }

            public String getCoupon_click_url() {
                return coupon_click_url;
            }

            public String getQuan_link() {
                return quan_link;
            }

            public String getTitle() {
                return title;
            }

            public String getSection_id() {
                return section_id;
            }

            public String getCommission_rate() {
                return commission_rate;
            }

            public String getUser_type() {
                return user_type;
            }

            public String getShare_price() {
                return share_price;
            }

            /**
             * Shown struck through by NewHomeAdapter after MoneyUtils formatting.
             */
            public String getZk_final_price() {
                return zk_final_price;
            }

            /**
             * Shown after the coupon prefix by NewHomeAdapter, formatted by MoneyUtils.
             */
            public String getReal_price() {
                return real_price;
            }

            /**
             * May be null, empty or not a number; NewHomeAdapter treats all of those, and zero or
             * less, as no coupon.
             */
            public String getCoupon_jian() {
                return coupon_jian;
            }

            public String getCoupon_start_time() {
                return coupon_start_time;
            }

            public String getCoupon_end_time() {
                return coupon_end_time;
            }

            /**
             * A null or empty value is shown as 0 sold by NewHomeAdapter.
             */
            public String getVolume() {
                return volume;
            }

            public String getCommission_type() {
                return commission_type;
            }

            /**
             * Loaded by NewHomeAdapter through Glide into the product picture.
             */
            public String getPict_url() {
                return pict_url;
            }
        }
    }
}
