/*
 * Holds flat fields, not a nested result_data: an int result code and text values for the user's
 * head picture, nickname, count, deposit, interest and app name, read only through getters.
 */
package com.lantarex.bean;

/** The user's figures shown on a reward share poster. */
public class ShareHaiBaoBean {
    /**
     * An int, so it reads 0 when never set; every other figure is text and reads null.
     */
    private int result_code;
    private String result_interest_price;
    private String result_user_head;
    private String result_user_nick;
    private String result_count;
    private String result_deposit;
    private String result_app_name;

    public int getResult_code() {
        return result_code;
    }

    public String getResult_interest_price() {
        return result_interest_price;
    }

    public String getResult_user_head() {
        return result_user_head;
    }

    public String getResult_user_nick() {
        return result_user_nick;
    }

    public String getResult_count() {
        return result_count;
    }

    public String getResult_deposit() {
        return result_deposit;
    }

    public String getResult_app_name() {
        return result_app_name;
    }
}
