package com.telvitor.browser.bean;

public class ZipInfo extends BaseFileClass {
}
