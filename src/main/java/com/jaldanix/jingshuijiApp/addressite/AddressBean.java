/*
 * Province entry read from the region JSON: a name, a long code and the nested list of cities.
 */
package com.jaldanix.jingshuijiApp.addressite;

import java.util.List;

/**
 * A province in assets/RegionMap.json, with its cities.
 */
public class AddressBean {
    private String name;
    private long code;
    private List<Citylist> citylist;

    public String getName() {
        return name;
    }

    public long getCode() {
        return code;
    }

    public List<Citylist> getCitylist() {
        return citylist;
    }
}
