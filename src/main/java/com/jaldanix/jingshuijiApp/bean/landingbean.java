package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply whose data is not read: only code and msg.
 */
public class landingbean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
