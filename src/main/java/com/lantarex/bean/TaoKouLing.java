package com.lantarex.bean;

/** A Taobao token made for sharing an item: its text and picture. */
public class TaoKouLing {
    private String result_share_context;
    private String result_share_pic;

    public String getResult_share_context() {
        return result_share_context;
    }

    public String getResult_share_pic() {
        return result_share_pic;
    }
}
