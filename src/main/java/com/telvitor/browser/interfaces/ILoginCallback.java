/*
 * Delivers a login result as an int code plus user name and avatar URL.
 */
package com.telvitor.browser.interfaces;

public interface ILoginCallback {

    void onLoginResult(int resultCode, String userName, String avatarUrl);

}
