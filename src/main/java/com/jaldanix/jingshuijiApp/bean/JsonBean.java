package com.jaldanix.jingshuijiApp.bean;

import java.util.List;

/**
 * Reply of getAddressInfo: a list whose entries are kept but not read.
 */
public class JsonBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
