/*
 * District leaf of the region tree: a name and a long code, with no children.
 */
package com.jaldanix.jingshuijiApp.addressite;

/**
 * A district in assets/RegionMap.json.
 */
public class Arealist {
    private String name;
    private long code;

    public String getName() {
        return name;
    }

    public long getCode() {
        return code;
    }
}
