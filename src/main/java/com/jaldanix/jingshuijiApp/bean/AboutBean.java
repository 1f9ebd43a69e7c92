package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of systemInfo: about and help texts and the QQ service number.
 */
public class AboutBean extends landingbean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String about;
        private String help;
        private String qq_service;

        public String getAbout() {
            return about;
        }

        public String getHelp() {
            return help;
        }

        public String getQq_service() {
            return qq_service;
        }
    }
}
