package com.jaldanix.jingshuijiApp.base;

import java.util.List;

/**
 * Reply of orderDetail: the order's goods, shipping address and totals with logistics.
 */
public class DatasBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        private AddressBean address;
        private OrderInfoBean orderInfo;

        public List<ListBean> getList() {
            return list;
        }

        public AddressBean getAddress() {
            return address;
        }

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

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

        public static class AddressBean {
            private String consignee;
            private String mobile;
            private String address;

            public String getConsignee() {
                return consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }
        }

        public static class OrderInfoBean {
            private String integral;
            private String money;
            private String logistice_name;
            private String logistice_num;

            public String getIntegral() {
                return integral;
            }

            public String getMoney() {
                return money;
            }

            public String getLogistice_name() {
                return logistice_name;
            }

            public String getLogistice_num() {
                return logistice_num;
            }
        }
    }
}
