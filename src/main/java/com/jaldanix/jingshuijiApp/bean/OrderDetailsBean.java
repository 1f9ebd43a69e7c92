/*
 * Response model for an order list, on top of landingbean's fields. Each DataBean is one order:
 * id, update time, status text, number, money and order code as strings, plus one ListBean per
 * product line. DatasBean's ListBean extends this one, so a field added here also appears in the
 * order detail reply.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of orderIndex: the orders of one status, each with its goods in list.
 */
public class OrderDetailsBean extends landingbean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * order_id is a string here, while the product and cart ids in other replies are ints.
         */
        private String order_id;
        private String update_time;
        private String status_text;
        private String number;
        private String money;
        private String order_code;
        private List<ListBean> list;

        public String getOrder_id() {
            return order_id;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getNumber() {
            return number;
        }

        public String getMoney() {
            return money;
        }

        public String getOrder_code() {
            return order_code;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * DatasBean.DataBean.ListBean extends this type, so renaming a field changes how both
         * replies are parsed.
         */
        public static class ListBean {
            private String cover_picture;
            private String title;
            private String price;
            private String number;

            public String getCover_picture() {
                return cover_picture;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getNumber() {
                return number;
            }
        }
    }
}
