// Stand-in for the yzq zxing scanner library (not served by any registry): intent keys of the scanner.
package com.yzq.zxinglibrary.common;

public class Constant {
    /** Result extra: the decoded text. */
    public static final String CODED_CONTENT = "codedContent";
    /** Config extra: a ZxingConfig. */
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";
}
