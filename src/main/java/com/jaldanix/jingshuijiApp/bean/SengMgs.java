package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of sendMsg and resetpwd: only code and msg are read.
 */
public class SengMgs extends landingbean {
}
