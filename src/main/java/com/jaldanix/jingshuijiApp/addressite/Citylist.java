/*
 * Middle level of the region tree: a city's name and long code plus its list of districts.
 */
package com.jaldanix.jingshuijiApp.addressite;

import java.util.List;

/**
 * A city in assets/RegionMap.json, with its districts.
 */
public class Citylist {
    private String name;
    private long code;
    private List<Arealist> arealist;

    public String getName() {
        return name;
    }

    public long getCode() {
        return code;
    }

    public List<Arealist> getArealist() {
        return arealist;
    }
}
