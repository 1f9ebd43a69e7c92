package com.jaldanix.jingshuijiApp.bean;

/**
 * Reply of the avatar upload: only code and msg are read.
 */
public class UploadImageBean extends landingbean {
}
