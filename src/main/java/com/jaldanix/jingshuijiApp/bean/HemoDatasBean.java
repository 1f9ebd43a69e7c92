/*
 * Response model for the home screen, on top of landingbean's fields. Both lists in data carry the
 * same four fields, an int product_id plus title, price and cover_picture strings, because
 * CommonbottomBean only extends CommonTopBean.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of index: commonTop holds the two featured products, commonbottom the product grid.
 */
public class HemoDatasBean extends landingbean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * commonTop and commonbottom differ in letter case, and each must match its reply key
         * exactly as written.
         */
        private List<CommonTopBean> commonTop;
        private List<CommonbottomBean> commonbottom;

        public List<CommonTopBean> getCommonTop() {
            return commonTop;
        }

        public List<CommonbottomBean> getCommonbottom() {
            return commonbottom;
        }

        public static class CommonTopBean {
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

        /** Same fields as a featured product. */
        public static class CommonbottomBean extends CommonTopBean {
        }
    }
}
