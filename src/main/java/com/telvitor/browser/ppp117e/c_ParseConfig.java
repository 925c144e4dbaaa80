package com.telvitor.browser.ppp117e;

import com.telvitor.browser.KKApp;

import java.io.File;

/** Root of the page-script configs (kk-albumIns/, kk-fbNoti/, *.json): the app's files, where data-file updates land. */
public class c_ParseConfig {
    public static String theParseConfigRootFolder = KKApp.getKKAppContext().getFilesDir() + File.separator;
}
