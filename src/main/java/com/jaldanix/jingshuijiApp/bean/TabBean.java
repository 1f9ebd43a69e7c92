package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of typeIndex: the product types shown as tabs.
 */
public class TabBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type_id;
        private String name;

        public int getType_id() {
            return type_id;
        }

        public String getName() {
            return name;
        }
    }
}
