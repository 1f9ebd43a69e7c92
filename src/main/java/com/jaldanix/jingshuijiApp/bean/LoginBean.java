package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of login (data carries the token); also used for replies where only code and msg count.
 */
public class LoginBean extends landingbean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
