package com.telvitor.browser.bean;

public class DocInfo extends BaseFileClass {
}
