package com.telvitor.browser.bean;

public class VideoInfo extends BaseFileClass {
}
