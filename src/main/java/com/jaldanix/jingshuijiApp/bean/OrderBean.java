package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of orderAdd: the id of the order just placed.
 */
public class OrderBean extends landingbean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;

        public String getOrder_id() {
            return order_id;
        }
    }
}
