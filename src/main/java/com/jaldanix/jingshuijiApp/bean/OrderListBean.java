package com.jaldanix.jingshuijiApp.bean;

/**
 * Order row types used by OrderAdapter; only the order time is read.
 */
public class OrderListBean {

    public static class DataBean {
        private String update_time;

        public String getUpdate_time() {
            return update_time;
        }

        public static class ListBean {
        }
    }
}
