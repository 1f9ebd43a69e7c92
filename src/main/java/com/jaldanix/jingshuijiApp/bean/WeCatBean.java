/*
 * Response model for WeChat payment parameters, on top of landingbean's fields. All four fields
 * stay strings, timeStamp included, so no number conversion happens during parsing; renaming
 * packages would stop it matching its reply key.
 */
package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of payOrder with type 1: the WeChat pay parameters; packages reads "prepay_id=...".
 */
public class WeCatBean extends landingbean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appId;
        private String nonceStr;
        private String timeStamp;
        private String packages;

        public String getAppId() {
            return appId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPackages() {
            return packages;
        }
    }
}
