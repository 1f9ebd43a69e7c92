/*
 * Response model for balance history: each DataBean is one change with its type label, update time
 * and amount, all kept as the strings the reply sends.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of moneyhis: one page of balance changes.
 */
public class CurrentBean extends landingbean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type_text;
        private String update_time;
        private String money;

        public String getType_text() {
            return type_text;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getMoney() {
            return money;
        }
    }
}
