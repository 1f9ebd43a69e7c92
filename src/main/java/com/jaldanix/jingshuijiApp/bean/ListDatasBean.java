/*
 * Response model for a product list page. It does not extend landingbean; each DataBean carries an
 * int product id plus the title, price and cover strings.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of appiontIndex and explosiveIndex: one page of products.
 */
public class ListDatasBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int product_id;
        private String title;
        private String price;
        private String cover_picture;

        public int getProduct_id() {
            return product_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getCover_picture() {
            return cover_picture;
        }
    }
}
