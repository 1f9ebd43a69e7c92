package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of slideIndex: one entry per banner image.
 */
public class BannerBena {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
