package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of payOrder with type 2: the Alipay order string.
 */
public class PayBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String alipay;

        public String getAlipay() {
            return alipay;
        }
    }
}
