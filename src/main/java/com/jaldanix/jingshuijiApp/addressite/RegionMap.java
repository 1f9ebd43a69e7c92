package com.jaldanix.jingshuijiApp.addressite;

/**
 * Entries of the three-level region picker. toString gives the name, which is the text the
 * picker wheels show.
 */
public class RegionMap {

    public static class ProviceBean {
        private String name;
        private long code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getCode() {
            return code;
        }

        public void setCode(long code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class CitiesBean extends ProviceBean {
    }

    public static class DistrictsBean extends ProviceBean {
    }
}
