package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of withdrawIndex: the user's withdrawal records.
 */
public class WithdrawBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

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
