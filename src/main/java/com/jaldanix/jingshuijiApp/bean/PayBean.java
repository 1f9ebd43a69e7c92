package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of payOrder with type 2: the Alipay order string.
 */
public class PayBean extends landingbean {
    private DataBean data;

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
