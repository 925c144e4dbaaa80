package com.telvitor.browser.downcenter.uncompress;

import com.telvitor.browser.bean.BaseFileClass;

/**
 * One extracted entry: type 1 file, 2 folder, 3 root; children counts a folder's entries.
 */
public class b_UncompressInfo extends BaseFileClass {
    private int type;
    private int children;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getChildren() { return children; }
    public void setChildren(int children) { this.children = children; }
}
