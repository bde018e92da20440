package com.anythink.basead.ui;

import com.anythink.basead.ScreenAdActionHandler;

/**
 * Routes both action callbacks back to the owning screen ad view.
 */
final class BaseScreenAdView$4 implements ScreenAdActionHandler.Listener {
    final BaseScreenAdView screenAdView;

    BaseScreenAdView$4(BaseScreenAdView screenAdView) {
        this.screenAdView = screenAdView;
    }

    @Override
    public final void onPrimaryAction() {
        BaseScreenAdView.access$4500(this.screenAdView);
    }

    @Override
    public final void onSecondaryAction() {
        // The view handles it first; the controller is notified afterwards.
        this.screenAdView.handleSecondaryAction();
        this.screenAdView.adController.notifySecondaryAction();
    }
}
