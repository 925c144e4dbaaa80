package com.telvitor.browser.kklibrary.bean.db;

/**
 * A pushed news message; no field is read yet.
 */
public class News {
}
