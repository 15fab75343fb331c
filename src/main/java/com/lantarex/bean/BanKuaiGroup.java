package com.lantarex.bean;

import java.util.List;

/** A section's product categories. */
public class BanKuaiGroup {
    private List<ResultDataBean> result_data;

    public List<ResultDataBean> getResult_data() {
        return result_data;
    }

    /** One category: its id and its Chinese name. */
    public static class ResultDataBean {
        private String id;
        private String class_cn;

        public String getId() {
            return id;
        }

        public String getClass_cn() {
            return class_cn;
        }
    }
}
