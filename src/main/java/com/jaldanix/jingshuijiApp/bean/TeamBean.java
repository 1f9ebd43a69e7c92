/*
 * Response model for team members. It does not extend landingbean, so no code or msg is read. Each
 * DataBean is one member with avatar, nick_name, subordinate, number and money, all as strings.
 */
package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of team: the members who registered with the user's promo code.
 */
public class TeamBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String nick_name;
        private String subordinate;
        private String number;
        private String money;

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getSubordinate() {
            return subordinate;
        }

        public String getNumber() {
            return number;
        }

        public String getMoney() {
            return money;
        }
    }
}
