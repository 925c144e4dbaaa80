/*
 * Declares one private token-sending method with an empty body, so the class has no effect.
 */
package com.telvitor.browser.push;

/* 推送 Token 处理（当前为空实现）
* */
public class CustomFirebaseInstanceIDService {
    private void sendTokenToServer(String token){
    }
}
