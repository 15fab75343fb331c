/*
 * Holds a result code and, inside result_data, the rebate_name text; result_data is null when
 * never set, so check it before reading the name.
 */
package com.lantarex.bean;

/** The name the app gives its rebates. */
public class DLBean {
    private int result_code;
    private ResultDataBean result_data;

    public int getResult_code() {
        return result_code;
    }

    public ResultDataBean getResult_data() {
        return result_data;
    }

    public static class ResultDataBean {
        private String rebate_name;

        public String getRebate_name() {
            return rebate_name;
        }
    }
}
