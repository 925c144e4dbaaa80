package com.telvitor.browser.interfaces;

import com.telvitor.business.search.view.QuickInputView;

public interface u_IQuickInputView {
    int getTopMargin();
    /**
     * The listener type is nested in QuickInputView, which ties implementers to that class.
     */
    void setQuickInputListener(QuickInputView.INTERFACE_QuickInput listener);

    void setTopMargin(int pxHeight);

    void setVisibility(int visibility);

    void showQuickInputViewByAlphaAnimation();

}
