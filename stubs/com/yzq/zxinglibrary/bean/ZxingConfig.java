// Stand-in for the yzq zxing scanner library (not served by any registry): scan options; no camera frame is drawn here, so its colours and area do nothing.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean playBeep = true, shake = true, decodeBarCode = true;

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public void setReactColor(int colorRes) {
    }

    public void setFrameLineColor(int colorRes) {
    }

    public void setFullScreenScan(boolean fullScreenScan) {
    }

    public boolean isPlayBeep() {
        return playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }
}
