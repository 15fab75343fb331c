/*
 * Holds one result_data object whose advert_banner list carries each banner's link type, link
 * target, name and picture address; FragmentImagesRvAdapter uses only img_url.
 */
package com.lantarex.bean;

import java.util.List;

/** A section's banners. */
public class BanKuaiLunBo {
    private ResultDataBean result_data;

    public ResultDataBean getResult_data() {
        return result_data;
    }

    public static class ResultDataBean {
        private List<AdvertBannerBean> advert_banner;

        public List<AdvertBannerBean> getAdvert_banner() {
            return advert_banner;
        }

        /**
         * One banner. link_type_id: 1 a web address, 2 an article, 3 a Taobao address or item id.
         */
        public static class AdvertBannerBean {
            /**
             * An int, so it reads 0 when never set, which is none of the listed types.
             */
            private int link_type_id;
            private String link_url;
            private String adv_name;
            private String img_url;

            public int getLink_type_id() {
                return link_type_id;
            }

            public String getLink_url() {
                return link_url;
            }

            public String getAdv_name() {
                return adv_name;
            }

            public String getImg_url() {
                return img_url;
            }
        }
    }
}
