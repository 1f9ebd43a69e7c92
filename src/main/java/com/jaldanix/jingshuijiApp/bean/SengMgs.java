package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of sendMsg and resetpwd: only code and msg are read.
 */
public class SengMgs {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
