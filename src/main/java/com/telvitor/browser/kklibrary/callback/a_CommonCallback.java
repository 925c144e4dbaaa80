package com.telvitor.browser.kklibrary.callback;

/** Result of a background task: onSuccess with its value, or onError (optional to override). */
public abstract class a_CommonCallback<T> {
    public abstract void onSuccess(T result) throws Exception;

    public void onError(Exception e) {
    }
}
