package com.anythink.b.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.basead.ui.BaseScreenAdView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

// Stand-in for the ad SDK's reward video (an ad service, not rebuilt; there is no video). a() loads and answers
// on the main thread: loaded, or failed when the placement is empty. a(Activity) shows a loaded ad as a
// full-screen BaseScreenAdView and answers play start, play end and reward; a tap on it answers clicked, its
// close button closes it and answers closed. A shown ad must be loaded again before the next show.
public class a {
    private final ATAdInfo adInfo = new ATAdInfo();
    private final String placementId;
    private c listener;
    private boolean ready;

    public a(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onRewardedVideoAdFailed(new AdError("1", "placementId is empty"));
                return;
            }
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean b() {
        return ready;
    }

    public void a(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        activity.runOnUiThread(() -> {
            new BaseScreenAdView(activity, Color.rgb(76, 175, 80), new BaseScreenAdView.AdController(
                    () -> listener.onRewardedVideoAdPlayClicked(adInfo), () -> listener.onRewardedVideoAdClosed(adInfo)));
            listener.onRewardedVideoAdPlayStart(adInfo);
            listener.onRewardedVideoAdPlayEnd(adInfo);
            listener.onReward(adInfo);
        });
    }
}
