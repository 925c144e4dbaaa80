/*
 * Declares one no-argument action per share destination, including SMS, email, a system share
 * option and copying the link.
 */
package com.telvitor.browser.interfaces;

public interface IShareDelegate {

    void gotoShareToWhatsapp();

    void gotoShareToFacebook();

    void gotoShareToWeChat_Xing();

    void gotoShareToTwitter();

    void gotoCopyLink();

    void gotoShareToSMS();

    void gotoShareToSystem();

    void gotoShareToQQ_Xing();

    void gotoShareToEmail();

}
