// Stand-in for the Pangle ad SDK (not served by any registry): loads no ad and reports that through the listener.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {
    /** The SDK's "no ad to fill" error code. */
    static final int NO_AD = 20001;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        listener.onError(NO_AD, "no ad");
    }
}
