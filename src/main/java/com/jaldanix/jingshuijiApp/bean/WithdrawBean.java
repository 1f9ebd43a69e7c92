package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of withdrawIndex: the user's withdrawal records, rows of the same shape as moneyhis.
 */
public class WithdrawBean extends CurrentBean {
}
