/*
 * Response model for the order confirmation step. It does not extend landingbean; it keeps its own
 * int code beside data, which holds the address flag, the shipping address, the goods lines, the
 * points and money totals, and myIntegral. fastjson maps reply keys to bean properties by accessor
 * name, so renaming a getter or setter changes which key fills the field.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of confirmOrder, read with fastjson, so every field has a public getter and setter.
 * address is 1 when addressInfo holds the default address.
 */
public class ConfirmOrderBean {
    /**
     * Only a status code is kept at this level; there is no message text.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each field keeps its Java default until fastjson fills it (ints 0, references null), so a
     * key missing from the reply leaves that default in place.
     */
    public static class DataBean {
        /**
         * An int flag, separate from the address text inside AddressInfoBean even though the two
         * share a name.
         */
        private int address;
        private AddressInfoBean addressInfo;
        private List<ListBean> list;
        /**
         * Totals arrive as strings, and strings compare character by character, so "9" sorts after
         * "10". Parse totalIntegral and myIntegral as numbers before comparing them.
         */
        private String totalIntegral;
        private String totalMoney;
        private String myIntegral;

        public int getAddress() {
            return address;
        }

        public void setAddress(int address) {
            this.address = address;
        }

        public AddressInfoBean getAddressInfo() {
            return addressInfo;
        }

        public void setAddressInfo(AddressInfoBean addressInfo) {
            this.addressInfo = addressInfo;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getTotalIntegral() {
            return totalIntegral;
        }

        public void setTotalIntegral(String totalIntegral) {
            this.totalIntegral = totalIntegral;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public String getMyIntegral() {
            return myIntegral;
        }

        public void setMyIntegral(String myIntegral) {
            this.myIntegral = myIntegral;
        }

        public static class AddressInfoBean {
            /**
             * Int id of this address, while the other address fields are strings.
             */
            private int address_id;
            private String consignee;
            private String mobile;
            private String address;

            public int getAddress_id() {
                return address_id;
            }

            public void setAddress_id(int address_id) {
                this.address_id = address_id;
            }

            public String getConsignee() {
                return consignee;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }

        /**
         * One goods line of the order. price, number and integral are strings like the totals, so
         * each value must be parsed before any sum.
         */
        public static class ListBean {
            private String cover_picture;
            private String title;
            private String price;
            private String number;
            private String integral;

            public String getCover_picture() {
                return cover_picture;
            }

            public void setCover_picture(String cover_picture) {
                this.cover_picture = cover_picture;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getIntegral() {
                return integral;
            }

            public void setIntegral(String integral) {
                this.integral = integral;
            }
        }
    }
}
