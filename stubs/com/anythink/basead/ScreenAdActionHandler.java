package com.anythink.basead;

import android.view.View;

// Stand-in for the ad SDK's action handler of a full-screen ad: a tap on the close view is the secondary
// action, a tap anywhere else on the ad the primary one.
public class ScreenAdActionHandler implements View.OnClickListener {
    private final View closeView;
    private final Listener listener;

    public interface Listener {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    public ScreenAdActionHandler(View closeView, Listener listener) {
        this.closeView = closeView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            listener.onSecondaryAction();
        } else {
            listener.onPrimaryAction();
        }
    }
}
