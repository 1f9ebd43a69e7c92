package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of gainResidueTime: the order's amount and the seconds left to pay it.
 */
public class TimeDataBean extends landingbean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double money;
        private long seconds;

        public double getMoney() {
            return money;
        }

        public long getSeconds() {
            return seconds;
        }
    }
}
