package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of the avatar upload: only code and msg are read.
 */
public class UploadImageBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
