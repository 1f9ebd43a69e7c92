/*
 * Response model for cart rows, on top of landingbean's fields. Each DataBean holds the cart id,
 * title, price, number and cover from the reply, a double total_money, and a public isSelect flag
 * that setSelect also writes.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of cartIndex: the cart rows. isSelect is the row's tick on screen, not part of the reply.
 */
public class ShoppingCarBean extends landingbean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int cart_id;
        private String title;
        private String price;
        private String number;
        private String cover_picture;
        private double total_money;
        /**
         * Starts as false on every parsed row and changes only through setSelect or a direct write
         * to this public field.
         */
        public boolean isSelect;

        public int getCart_id() {
            return cart_id;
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

        public String getCover_picture() {
            return cover_picture;
        }

        public double getTotal_money() {
            return total_money;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
