/*
 * Reports a download outcome: a result of type T, or a failure message.
 */
package com.telvitor.browser.interfaces;

public interface IDownloadCallBack<T> {

    void onDownloadSuccess(T result);

    void onDownloadFailed(String message);

}
