package com.telvitor.browser.bean;

/**
 * A saved login: the page address (domain) with its user name and password.
 */
public class LoginAccountInfo {
    private String url;
    private String username;
    private String password;

    public LoginAccountInfo(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public String getUrl() { return url; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
}
