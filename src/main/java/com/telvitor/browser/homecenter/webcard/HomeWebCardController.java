package com.telvitor.browser.homecenter.webcard;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Web cards of the home page: the card views shown in the home frame. Nothing in this build feeds
 * cards in, so the list stays empty until a card source adds to it.
 */
public class HomeWebCardController {
    private ViewGroup theViewGroup;
    private final List<View> theCards = new ArrayList<>();

    public HomeWebCardController(ViewGroup viewGroup) {
        theViewGroup = viewGroup;
    }

    public void gotoStopAndRemoveAllViews() {
        for (View card : theCards) {
            if (card instanceof WebView) {
                ((WebView) card).stopLoading();
                ((WebView) card).destroy();
            }
            if (card.getParent() instanceof ViewGroup) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
        }
        theCards.clear();
        theViewGroup = null;
    }
}
