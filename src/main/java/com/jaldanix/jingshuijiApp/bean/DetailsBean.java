/*
 * Response model for one product's detail page. It does not extend landingbean, so no code or msg
 * is parsed. data carries an int product id and strings for title, volume, price, integral,
 * content, video and cover, plus an image list.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of detail: one product with its HTML content, video and picture list.
 */
public class DetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int product_id;
        private String title;
        private String volume;
        private String price;
        private String integral;
        private String content;
        private String video;
        private String cover_picture;
        /**
         * Holds plain strings, unlike the lists of objects in the other replies.
         */
        private List<String> image;

        public int getProduct_id() {
            return product_id;
        }

        public String getTitle() {
            return title;
        }

        public String getVolume() {
            return volume;
        }

        public String getPrice() {
            return price;
        }

        public String getIntegral() {
            return integral;
        }

        public String getContent() {
            return content;
        }

        public String getVideo() {
            return video;
        }

        public String getCover_picture() {
            return cover_picture;
        }

        public List<String> getImage() {
            return image;
        }
    }
}
