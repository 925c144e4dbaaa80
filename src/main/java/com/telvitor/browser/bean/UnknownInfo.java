package com.telvitor.browser.bean;

public class UnknownInfo extends BaseFileClass {
}
