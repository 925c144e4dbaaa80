// Stand-in for the Tencent GDT ad SDK (not served by any registry): the requested ad view size (no ad service here reads it).
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
