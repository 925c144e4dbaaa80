package com.telvitor.browser.bean;

public class MusicInfo extends BaseFileClass {
}
