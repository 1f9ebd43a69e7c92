package com.jaldanix.jingshuijiApp.bean;

/**
 * Code and msg of a reply; used alone where the data is not read, and extended by the replies whose data is.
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
