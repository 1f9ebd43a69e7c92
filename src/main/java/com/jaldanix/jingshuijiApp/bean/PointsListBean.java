/*
 * Response model for points history. It does not extend landingbean; each DataBean is one entry
 * with its type label, creation time and points change, all as strings.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of integralIndex: the user's points history.
 */
public class PointsListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type_text;
        private String create_time;
        private String integral;

        public String getType_text() {
            return type_text;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIntegral() {
            return integral;
        }
    }
}
