/*
 * Holds the bound-accounts reply as one nested DataBean read through getters; there are no
 * setters, so the private fields are filled by field-level deserialization of the reply.
 */
package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of account: the bound Alipay and WeChat accounts; a *_bind of 1 means bound.
 */
public class ZfbWxBean {
    /**
     * Stays null until a reply is parsed into this bean; getData returns it as is.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int wechat_bind;
        private String wechat;
        private int alipay_bind;
        private String alipay;
        private String alipay_name;

        public int getWechat_bind() {
            return wechat_bind;
        }

        public String getWechat() {
            return wechat;
        }

        public int getAlipay_bind() {
            return alipay_bind;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getAlipay_name() {
            return alipay_name;
        }
    }
}
