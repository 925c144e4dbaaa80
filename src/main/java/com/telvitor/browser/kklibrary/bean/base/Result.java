package com.telvitor.browser.kklibrary.bean.base;

/**
 * Server answer wrapping its payload in "data".
 */
public class Result<T> extends BaseResult {
    private T data;

    public T getData() { return data; }
}
