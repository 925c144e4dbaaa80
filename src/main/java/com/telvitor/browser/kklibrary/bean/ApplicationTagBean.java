package com.telvitor.browser.kklibrary.bean;

/**
 * Ad tag data kept by a_AdManager; no field is read yet.
 */
public class ApplicationTagBean {
}
