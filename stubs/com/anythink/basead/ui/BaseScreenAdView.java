package com.anythink.basead.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.basead.ScreenAdActionHandler;

// Stand-in for the ad SDK's full-screen ad view: a plain coloured view laid over the activity, with a close
// button. Its actions go through ScreenAdActionHandler to its ActionListener: the primary action reports a
// click, the secondary one closes the view and reports close.
public class BaseScreenAdView extends FrameLayout {
    final AdController adController;

    // Tells the ad that owns the view of its actions.
    public static class AdController {
        private final Runnable onClick;
        private final Runnable onClose;

        public AdController(Runnable onClick, Runnable onClose) {
            this.onClick = onClick;
            this.onClose = onClose;
        }

        void notifySecondaryAction() {
            onClose.run();
        }
    }

    // Builds the view and lays it over the activity's window.
    public BaseScreenAdView(Activity activity, int color, AdController adController) {
        super(activity);
        this.adController = adController;
        setBackgroundColor(color);
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(32, 16, 32, 16);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ScreenAdActionHandler handler = new ScreenAdActionHandler(close, new ActionListener(this));
        setOnClickListener(handler);
        close.setOnClickListener(handler);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    static void handlePrimaryAction(BaseScreenAdView view) {
        view.adController.onClick.run();
    }

    void handleSecondaryAction() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Routes both action callbacks back to the owning screen ad view.
     */
    static final class ActionListener implements ScreenAdActionHandler.Listener {
        final BaseScreenAdView screenAdView;

        ActionListener(BaseScreenAdView screenAdView) {
            this.screenAdView = screenAdView;
        }

        @Override
        public final void onPrimaryAction() {
            BaseScreenAdView.handlePrimaryAction(this.screenAdView);
        }

        @Override
        public final void onSecondaryAction() {
            // The view handles it first; the controller is notified afterwards.
            this.screenAdView.handleSecondaryAction();
            this.screenAdView.adController.notifySecondaryAction();
        }
    }
}
