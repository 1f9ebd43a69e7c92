/*
 * Response model for the user profile, on top of landingbean's fields. DataBean holds the profile
 * strings, the gender and admin ints and a list of performance entries, each with a title and a
 * money amount. Both nested types write their fields to a Parcel in writeToParcel and read them
 * back in a constructor that their CREATOR calls, so the two sides must stay in the same order.
 */
package com.jaldanix.jingshuijiApp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of baseInfo: the user's profile figures. DataBean and PerformanceBean are Parcelable
 * because they are passed to other screens as parcelable list extras.
 */
public class BaseInfoBean extends landingbean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String integral;
        private String balance;
        private String avatar;
        private String nick_name;
        private String age;
        private String level;
        /**
         * These are ints, so a missing value reads as 0 rather than null, unlike the strings
         * around them.
         */
        private int gender;
        private int admin;
        private String background;
        private String qrcode;
        private String qrcodeurl;
        private String promocode;
        private List<PerformanceBean> performance;

        /**
         * Reads ten strings and two ints in exactly the order writeToParcel writes them, with
         * gender and admin right after level. Moving or adding a field on one side only shifts
         * every later value into the wrong field.
         */
        protected DataBean(Parcel in) {
            integral = in.readString();
            balance = in.readString();
            avatar = in.readString();
            nick_name = in.readString();
            age = in.readString();
            level = in.readString();
            gender = in.readInt();
            admin = in.readInt();
            background = in.readString();
            qrcode = in.readString();
            qrcodeurl = in.readString();
            promocode = in.readString();
            // Pairs with writeTypedList: a null list written there comes back as null here, not as
            // an empty list.
            performance = in.createTypedArrayList(PerformanceBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(integral);
            dest.writeString(balance);
            dest.writeString(avatar);
            dest.writeString(nick_name);
            dest.writeString(age);
            dest.writeString(level);
            dest.writeInt(gender);
            dest.writeInt(admin);
            dest.writeString(background);
            dest.writeString(qrcode);
            dest.writeString(qrcodeurl);
            dest.writeString(promocode);
            dest.writeTypedList(performance);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * The framework looks up this static CREATOR by name to rebuild a DataBean from a Parcel
         * or to allocate arrays of them.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getIntegral() {
            return integral;
        }

        public String getBalance() {
            return balance;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAge() {
            return age;
        }

        public String getLevel() {
            return level;
        }

        public int getGender() {
            return gender;
        }

        public int getAdmin() {
            return admin;
        }

        public String getBackground() {
            return background;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getQrcodeurl() {
            return qrcodeurl;
        }

        public String getPromocode() {
            return promocode;
        }

        public List<PerformanceBean> getPerformance() {
            return performance;
        }

        /**
         * Nested parcelable for one performance row; DataBean's parcel code relies on its CREATOR
         * for the typed list.
         */
        public static class PerformanceBean implements Parcelable {
            private String title;
            private String money;

            /**
             * Reads title and then money, the same order in which writeToParcel writes them.
             */
            protected PerformanceBean(Parcel in) {
                title = in.readString();
                money = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(title);
                dest.writeString(money);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * DataBean uses this CREATOR when it rebuilds the performance list from a Parcel.
             */
            public static final Creator<PerformanceBean> CREATOR = new Creator<PerformanceBean>() {
                @Override
                public PerformanceBean createFromParcel(Parcel in) {
                    return new PerformanceBean(in);
                }

                @Override
                public PerformanceBean[] newArray(int size) {
                    return new PerformanceBean[size];
                }
            };

            public String getTitle() {
                return title;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
