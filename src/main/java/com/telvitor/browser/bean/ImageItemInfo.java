package com.telvitor.browser.bean;

public class ImageItemInfo extends BaseFileClass {
}
