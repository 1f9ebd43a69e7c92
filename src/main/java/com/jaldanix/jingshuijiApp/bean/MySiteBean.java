/*
 * Response model for the address list, on top of landingbean's fields. Each DataBean is one saved
 * address: an int id, consignee, mobile, the joined fullInfo text, the checked int and an EditBean
 * with pcc plus separate province, city, county and street strings.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of addressIndex: the user's addresses; checked is nonzero for the default one, edit holds
 * the parts the edit screen starts from.
 */
public class MySiteBean extends landingbean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int address_id;
        private String consignee;
        private String mobile;
        private String fullInfo;
        private int checked;
        private EditBean edit;

        public int getAddress_id() {
            return address_id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getFullInfo() {
            return fullInfo;
        }

        public int getChecked() {
            return checked;
        }

        public EditBean getEdit() {
            return edit;
        }

        /**
         * Parts are plain strings here, unlike the long codes in the addressite region types.
         */
        public static class EditBean {
            private String pcc;
            private String province;
            private String city;
            private String county;
            private String address;

            public String getPcc() {
                return pcc;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getCounty() {
                return county;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
