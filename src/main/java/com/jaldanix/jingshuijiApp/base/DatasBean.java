/*
 * Response model for one order's detail, on top of landingbean's fields. data bundles three parts:
 * the goods rows, whose fields come from the order-list item type that ListBean extends; the
 * delivery address; and orderInfo, with points, amount, logistics name and tracking number. The
 * class offers only getters, so the fields are filled by the reply parser and not by code here.
 */
package com.jaldanix.jingshuijiApp.base;

import com.jaldanix.jingshuijiApp.bean.OrderDetailsBean;
import com.jaldanix.jingshuijiApp.bean.landingbean;

import java.util.List;

/**
 * Reply of orderDetail: the order's goods, shipping address and totals with logistics.
 */
public class DatasBean extends landingbean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * A nested type unrelated to the addressite AddressBean; it holds only consignee, mobile
         * and address text.
         */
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

        /** Same fields as an order row's item in orderIndex. */
        public static class ListBean extends OrderDetailsBean.DataBean.ListBean {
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
            /**
             * Points, amount and logistics values all stay strings, as the reply gives them, so
             * parse them before doing any arithmetic.
             */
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
