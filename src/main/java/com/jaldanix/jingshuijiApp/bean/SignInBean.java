/*
 * Response model for check-in status, on top of landingbean's fields: integral and tomorrow as
 * strings, and continuous_num as an int that stays 0 until it is set.
 */
package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of signInHis: current points, check-in streak and tomorrow's reward.
 */
public class SignInBean extends landingbean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String integral;
        private int continuous_num;
        private String tomorrow;

        public String getIntegral() {
            return integral;
        }

        public int getContinuous_num() {
            return continuous_num;
        }

        public String getTomorrow() {
            return tomorrow;
        }
    }
}
