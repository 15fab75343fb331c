package com.lantarex.bean;

/**
 * An EventBus message between screens, e.g. "denglu" after login or "tuichu" after logout. The
 * second form also carries a number and a text, e.g. ("topsearch", 1, shop name).
 */
public class EventBean {
    private final String msg;
    private final int type;
    private final String content;

    public EventBean(String msg) {
        this(msg, 0, null);
    }

    public EventBean(String msg, int type, String content) {
        this.msg = msg;
        this.type = type;
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }
}
